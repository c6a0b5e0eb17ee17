/*
 * Binds a Cursor of contacts to list or grid rows, chosen by the saved layout preference, and
 * reports taps to the activity's Handler as messages (1 call, 2 dialog, 3 SMS). In edit mode a row
 * tap instead toggles the contact's stored selected flag through ContactsSelection, and the
 * activity then checks again whether all rows are selected. The activity swaps cursors through
 * addContacts and switches edit mode through setEditable; both redraw every row. The adapter
 * registers with EventBus when it creates its first holder, and the activity's onStop unregisters
 * it.
 */
package com.ralvotix.quicknote.activities.vault.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.database.ContactsSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.ContactsModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsRecyclerAdapter extends RecyclerView.Adapter<ContactsRecyclerAdapter.ViewHolder> {

    private Activity activity;
    Handler handler;
    /**
     * Read by the activity to decide whether home should leave edit mode.
     */
    boolean isEditable = false;
    /**
     * The current rows. addContacts replaces this cursor, and null gives zero items.
     */
    private Cursor cursorContacts;

    public ContactsRecyclerAdapter(Activity activity, Handler handler, Cursor cursorContacts) {
        this.activity = activity;
        this.handler = handler;
        this.cursorContacts = cursorContacts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout preference is read when each holder is inflated, so switching it affects only
        // new holders; the activity rebuilds the adapter for that reason.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (SharedPref.get_Contacts_Layout() == SharedPref.LIST_LAYOUT) {
            view = inflater.inflate(R.layout.row_contact_list, parent, false);
        } else {
            view = inflater.inflate(R.layout.row_contact_grid, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        // The adapter registers on its first holder, so it gets NotifyDataChanged only once rows
        // exist.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The shared cursor is moved to this row before reading. Click handlers move it again
        // because other binds move it in the meantime.
        cursorContacts.moveToPosition(position);
        final ContactsModel contact = new ContactsModel(cursorContacts);
        // A selected row always gets a checked checkbox, and in grid layout also the overlay and a
        // scale-down animation.
        if (contact.selected == 1) {
            if (SharedPref.get_Contacts_Layout() == SharedPref.GRID_LAYOUT) {
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }
        // In edit mode the call and SMS icons are hidden, and shown again outside it. The checkbox
        // is shown only in list layout.
        if (isEditable) {
            if (SharedPref.get_Contacts_Layout() == SharedPref.LIST_LAYOUT) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            holder.contact_sms.setVisibility(View.INVISIBLE);
            holder.phone_img.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.contact_sms.setVisibility(View.VISIBLE);
            holder.phone_img.setVisibility(View.VISIBLE);
        }
        // Reads the contact_number and contact_name columns by name; getColumnIndexOrThrow throws
        // if the cursor lacks either one.
        holder.contact_number.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_number")));
        holder.contact_title.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_name")));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContactModel re-reads the selection state from storage, so toggling works on
                // the current flag rather than the one bound earlier.
                final ContactsModel contact = getContactModel(position);
                if (isEditable) {
                    addCheck(holder, v, contact);
                } else {
                    cursorContacts.moveToPosition(position);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = contact;
                    handler.sendMessage(msg);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only acts outside edit mode and in grid layout. It selects the pressed contact,
                // then posts LongClick, which the activity turns into edit mode.
                if (!isEditable && SharedPref.get_Contacts_Layout() == SharedPref.GRID_LAYOUT) {
                    final ContactsModel contacts = getContactModel(position);
                    addCheck(holder, v, contacts);
                    EventBus.getDefault().post(new Events.LongClick());
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        holder.phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorContacts.moveToPosition(position);
                final ContactsModel contact = new ContactsModel(cursorContacts);
                Message msg = new Message();
                msg.what = 1;
                // Sends only the number, as message 1; the activity stores it and handles the
                // permission.
                msg.obj = contact.contact_Number;
                handler.sendMessage(msg);
            }
        });


        holder.contact_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorContacts.moveToPosition(position);
                final ContactsModel contact = new ContactsModel(cursorContacts);
                Message msg = new Message();
                msg.what = 3;
                // Message 3 also carries only the number, for the SMS composer.
                msg.obj = contact.contact_Number;
                handler.sendMessage(msg);
            }
        });

    }


    public void addContacts(Cursor contacts) {
        // Both methods redraw every row, because a new cursor or a change of edit mode can affect
        // any position.
        cursorContacts = contacts;
        notifyDataSetChanged();
    }


    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no cursor, the list is empty rather than failing.
        return (cursorContacts == null) ? 0 : cursorContacts.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any selection scale animation still running on a row that leaves the screen.
        holder.itemView.clearAnimation();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.NotifyDataChanged reload) {
        notifyDataSetChanged();
    }

    public void stopEventbusAdapter() {
        if (EventBus.getDefault().isRegistered(ContactsRecyclerAdapter.this)) {
            EventBus.getDefault().unregister(ContactsRecyclerAdapter.this);
        }
    }



    /**
     * Toggles by the contact's stored flag: 0 selects it, anything else unselects it. It updates
     * the checkbox, the grid overlay and the animation, then writes the flag by contact name.
     * Last, it casts the activity to ContactsActivyty so it can check again whether the current
     * cursor is fully selected.
     */
    public void addCheck(@NonNull ContactsRecyclerAdapter.ViewHolder holder, View v, ContactsModel contact) {
        if (contact.selected == 0) {
            if (SharedPref.get_Contacts_Layout() == SharedPref.GRID_LAYOUT) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            ContactsSelection.getInstance().selectUnselectContact(contact.contact_Name, 1);
        } else {
            if (SharedPref.get_Contacts_Layout() == SharedPref.GRID_LAYOUT) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            ContactsSelection.getInstance().selectUnselectContact(contact.contact_Name, 0);
        }
        ((ContactsActivyty) activity).checkIfAllSelectedInCursor(ContactsSelection.getInstance().getAllSelectedContacts(), cursorContacts, false);
    }

    /**
     * Reads the name at the position, then queries by that name, so the returned model carries the
     * stored selection state of the contact with exactly that name.
     */
    public ContactsModel getContactModel(int position) {
        cursorContacts.moveToPosition(position);
        ContactsModel contact = new ContactsModel(cursorContacts);
        // The search returns every name that contains this one, not only exact matches.
        Cursor contacts = ContactsSelection.getInstance().searchContact(contact.contact_Name);
        // The search also matches names that contain this one; step on to the tapped contact.
        ContactsModel found = new ContactsModel(contacts);
        // Stops at the first exact match or when the cursor runs out. For example, tapping "Ann"
        // when the search reads "Anna" first: the names differ, moveToNext succeeds, the next row
        // is "Ann", and that is returned.
        while (!found.contact_Name.equals(contact.contact_Name) && contacts.moveToNext()) {
            found = new ContactsModel(contacts);
        }
        // Only the model leaves this method, so the query cursor is closed here.
        contacts.close();
        return found;
    }




    /**
     * Looks up every view a row can have in either layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView contact_title,contact_number;
        CheckBox checkBox;
        ImageView contact_sms;
        ImageView phone_img,selected_img,contact_img;
        ConstraintLayout contact_constr;

        public ViewHolder(View itemView) {
            super(itemView);
            contact_title = itemView.findViewById(R.id.contact_title);
            contact_number = itemView.findViewById(R.id.contact_number);
            checkBox = itemView.findViewById(R.id.checkbox);
            phone_img = itemView.findViewById(R.id.contact_phone);
            contact_sms = itemView.findViewById(R.id.contact_sms);
            selected_img = itemView.findViewById(R.id.img_selection);
            contact_img = itemView.findViewById(R.id.img_contact);
            // The tints apply only when the row layout has img_contact; SRC_IN recolors the icons'
            // opaque pixels in the saved theme color.
            if (contact_img != null) {
                contact_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
                selected_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            }
            contact_constr = itemView.findViewById(R.id.contact_constr);
        }
    }
}
