/*
 * Exercises the vault's contacts screen under Robolectric: adding through the add dialog, editing
 * by tapping a row, the call and SMS buttons, edit mode with rename and delete, sorting, searching
 * and the grid view. Each test starts from Cnb.open(0), which unlocks the vault and opens the
 * contacts entry, and openWith then adds contacts through the same dialog a user fills. Results
 * are read back from the list's bound rows and from ContactsSelection queries, so both the screen
 * and the stored rows are checked. One test unlocks a second vault with its own password to show
 * that contacts are kept per account.
 */
package com.ralvotix.quicknote.cnb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.contacts.ContactsActivyty;
import com.ralvotix.quicknote.activities.vault.database.ContactsSelection;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.models.ContactsModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Arguments come as name, number pairs, so their count must be even.
     */
    private static ContactsActivyty openWith(String... namesAndNumbers) {
        ContactsActivyty contacts = Cnb.open(0);
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            // Each pair goes through the add button and its dialog, the same path a user takes.
            contacts.findViewById(R.id.fab_add_contacts_note).performClick();
            Cnb.submitDialog(namesAndNumbers[i], namesAndNumbers[i + 1]);
        }
        return contacts;
    }

    @Test
    public void addListAndEditByTapping() {
        ContactsActivyty contacts = openWith("Ann", "555");
        assertEquals(1, Cnb.count(contacts));
        assertEquals("Ann", Cnb.text(Cnb.row(contacts, 0), R.id.contact_title));

        // An empty field is refused with the code's message.
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        Cnb.submitDialog("Bob", "");
        assertEquals("Fields required", ShadowToast.getTextOfLatestToast());
        // The refused dialog stays open and is dismissed, so later steps do not pick it up as the
        // latest dialog.
        TestApp.dialog().dismiss();

        // Tapping the row opens it; a new number alone is saved (it was refused as a duplicate name).
        Cnb.row(contacts, 0).performClick();
        Cnb.later();
        Cnb.submitDialog(null, "777");
        // Both the stored row and the rebound list row show the new number, so the edit reached
        // the database and the adapter.
        assertEquals("777", new ContactsModel(ContactsSelection.getInstance().getContactsSortedByName()).contact_Number);
        assertEquals("777", Cnb.text(Cnb.row(contacts, 0), R.id.contact_number));
    }

    @Test
    public void eachVaultKeepsItsOwnContactOfTheSameName() {
        openWith("Marisol Vega", "111");
        // Stores a second password and enables the second account, so entering that password at
        // the lock screen opens a separate vault.
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "975310");
        SharedPref.setSecondAccountEnabled(1);
        // Starts again from the launcher and unlocks with the second password; drawer entry 0 of
        // that vault is its own contacts screen.
        Activity lock = TestApp.start(TestApp.launcher());
        TestApp.enter(lock, "975310");
        ContactsActivyty second = TestApp.next(TestApp.drawer(TestApp.next(lock), 0));
        Cnb.later();
        second.findViewById(R.id.fab_add_contacts_note).performClick();
        Cnb.submitDialog("Marisol Vega", "222");
        // The same name is accepted in this vault, and its list shows only its own contact.
        assertEquals(1, Cnb.count(second));

        // an edit in the second vault leaves the main vault's contact alone
        Cnb.row(second, 0).performClick();
        Cnb.later();
        Cnb.submitDialog(null, "333");
        assertEquals("333", Cnb.text(Cnb.row(second, 0), R.id.contact_number));
        // Setting CURRENT_ACCOUNT back to 0 makes ContactsSelection read the main vault, where the
        // contact still has 111.
        SharedPref.CURRENT_ACCOUNT = 0;
        assertEquals("111", new ContactsModel(ContactsSelection.getInstance().getContactsSortedByName()).contact_Number);
    }

    @Test
    public void tapOpensTheTappedContactNotOneContainingItsName() {
        // Sorted Z to A: Joanna, Ann. Ann's name is part of Joanna's.
        ContactsActivyty contacts = openWith("Ann", "1", "Joanna", "2");
        contacts.findViewById(R.id.sortBy).performClick();
        Cnb.later();
        TestApp.dialog().findViewById(R.id.name_desc_button).performClick();
        Cnb.later();
        assertEquals("Ann", Cnb.text(Cnb.row(contacts, 1), R.id.contact_title));
        Cnb.row(contacts, 1).performClick();
        Cnb.later();
        // The dialog opened by the tap must hold Ann, the tapped row, rather than Joanna.
        assertEquals("Ann", Cnb.text(TestApp.dialog().findViewById(android.R.id.content), R.id.et_title));
    }

    @Test
    public void callAndSms() {
        // The call button needs CALL_PHONE granted, and the SMS button needs an activity that
        // answers SENDTO on smsto:, so one is registered with that filter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, filter);
        ContactsActivyty contacts = openWith("Ann", "555");

        // The call button starts ACTION_CALL with a tel: URI for the stored number.
        Cnb.row(contacts, 0).findViewById(R.id.contact_phone).performClick();
        Cnb.later();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:555"), call.getData());

        // The SMS button starts SENDTO with an smsto: URI for the same number.
        Cnb.row(contacts, 0).findViewById(R.id.contact_sms).performClick();
        Cnb.later();
        Intent text = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals(Uri.parse("smsto:555"), text.getData());
    }

    @Test
    public void editModeSelectRenameDelete() {
        ContactsActivyty contacts = openWith("Ann", "1", "Bob", "2");
        Cnb.menu(contacts, R.id.item_edit);
        Cnb.row(contacts, 0).performClick(); // A to Z: Ann, Bob
        // Renaming Ann to Anna updates the row in place: Anna is first and there are still two
        // rows.
        contacts.findViewById(R.id.rename).performClick();
        Cnb.later();
        Cnb.submitDialog("Anna", null);
        Cursor all = ContactsSelection.getInstance().getContactsSortedByName();
        assertEquals("Anna", new ContactsModel(all).contact_Name);
        assertEquals(2, all.getCount());

        Cnb.menu(contacts, R.id.item_edit);
        // After select, the delete button with confirmation removes both contacts from the table
        // and from the list.
        Cnb.menu(contacts, R.id.item_select);
        contacts.findViewById(R.id.delete).performClick();
        Cnb.confirm();
        assertEquals(0, ContactsSelection.getInstance().getContactsSortedByName().getCount());
        assertEquals(0, Cnb.count(contacts));
    }

    @Test
    public void sortAndSearch() {
        ContactsActivyty contacts = openWith("Ann", "1", "Bob", "2", "Carl", "3");
        assertEquals("Ann", Cnb.text(Cnb.row(contacts, 0), R.id.contact_title));
        contacts.findViewById(R.id.sortBy).performClick();
        Cnb.later();
        // Sorting by name descending puts Carl first.
        TestApp.dialog().findViewById(R.id.name_desc_button).performClick();
        Cnb.later();
        assertEquals("Carl", Cnb.text(Cnb.row(contacts, 0), R.id.contact_title));

        Cnb.menu(contacts, R.id.item_search);
        ((android.widget.EditText) contacts.findViewById(R.id.searchEditText)).setText("bo");
        Cnb.later();
        assertEquals(1, Cnb.count(contacts));
        assertEquals("Bob", Cnb.text(Cnb.row(contacts, 0), R.id.contact_title));
        Cnb.menu(contacts, R.id.item_delete_search);

        // In the grid a long press selects the contact and enters edit mode.
        Cnb.menu(contacts, R.id.item_grid);
        // The grid shows all three again once the search is cleared.
        assertEquals(3, Cnb.count(contacts));
        // Row 0 is still Carl in Z to A order, and the long press marks him selected in the
        // database.
        Cnb.row(contacts, 0).performLongClick();
        Cnb.later();
        assertEquals("Carl", new ContactsModel(ContactsSelection.getInstance().getAllSelectedContacts()).contact_Name);
    }
}
