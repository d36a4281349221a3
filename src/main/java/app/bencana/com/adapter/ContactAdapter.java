/*
 * Binds a list of Contact objects to a RecyclerView. onCreateViewHolder inflates one item_contact
 * row and its ViewHolder finds the five text views once. onBindViewHolder then fills them from the
 * Contact at the requested position. The list is stored by reference, so later changes to it
 * appear only after the owner notifies the adapter.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.Contact;

import java.util.List;

/**
 * Contact rows: name, position, unit, phone and e-mail, each as the Contact holds it.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    private Activity activity;
    private List<Contact> contactList;

    public ContactAdapter(Activity activity, List<Contact> contactList) {
        this.activity = activity;
        this.contactList = contactList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false with the parent lets the row take the parent's layout params without being
        // attached; RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // RecyclerView asks only for positions from 0 to getItemCount() - 1, so this get stays in
        // range while the list is unchanged between notify calls.
        final Contact contact = contactList.get(position);

        holder.txt1.setText(contact.getName());
        holder.txt2.setText(contact.getJabatan());
        holder.txt3.setText(contact.getUnit());
        holder.txt4.setText(contact.getPhone());
        holder.txt5.setText(contact.getEmail());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and onBindViewHolder is then never called.
        return contactList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txt1, txt2, txt3, txt4, txt5;

        public ViewHolder(View itemView) {
            super(itemView);
            // These lookups run once per holder, so each later bind of a recycled row reuses the
            // same five TextViews.
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
            txt5 = itemView.findViewById(R.id.txt5);
        }
    }
}
