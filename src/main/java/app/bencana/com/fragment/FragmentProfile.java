/*
 * Shows a vertical contact list that is filled, each time the view is created, with eight
 * placeholder Contact entries. Each entry has six empty strings. The click handler has no cases,
 * so clicks do nothing.
 */
package app.bencana.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.ContactAdapter;
import app.bencana.com.adapter.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class FragmentProfile extends Fragment implements View.OnClickListener {

    private RecyclerView rv_contact;
    private ContactAdapter adapterContact;
    private List<Contact> listContact;

    public FragmentProfile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_profile, container, false);

        listContact = new ArrayList<>();
        rv_contact = rootView.findViewById(R.id.rv_contact);

        sampleData(8);

        return rootView;
    }

    /**
     * Empties the list, then adds loop blank contacts and attaches a new adapter and layout
     * manager. For example, loop 8 gives eight rows and loop 0 leaves an empty list.
     */
    private void sampleData(int loop){
        if(listContact != null){
            listContact.clear();
            // Tells the previous adapter about the clear before it is replaced, so it never holds
            // a stale count.
            if(adapterContact != null){
                adapterContact.notifyDataSetChanged();
            }
        }

        for (int i=0;i<loop;i++){
            listContact.add(new Contact("","","","","",""));
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterContact = new ContactAdapter(getActivity(), listContact);
        rv_contact.setAdapter(adapterContact);
        rv_contact.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onClick(View view) {
        // Every id falls to default, so a click has no effect.
        switch (view.getId()) {
            default:
                break;
        }
    }

}
