/*
 * A FileProvider subclass that adds no behaviour and inherits all its file-sharing logic.
 */
package app.bencana.com.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{

}
