/*
 * Keeps the phone's contacts in step with a stored snapshot and a remote chat service, and builds
 * country lists for a dial-code picker. checkChanges reads numbers from the contacts provider,
 * normalizes them to E.164 through getValidatedNumber, and compares them with the list Hawk stores
 * under "CONTACTS". It sends additions and removals through RtcUtils and rewrites the snapshot
 * only when RtcUtils calls back. getAllCountries parses the CountryCodes string array of
 * comma-separated dial code and region entries, and getAllCountriesWithDivider adds letter
 * headers. The JSON helpers turn contact lists into arrays of names.
 */
package online.pelsalor.app.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jwang123.flagkit.FlagKit;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import online.pelsalor.app.R;
import online.pelsalor.app.model.Contact;
import online.pelsalor.app.model.Country;
import online.pelsalor.app.rtc.RtcUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsUtil {

    /**
     * Without READ_CONTACTS it returns at once and leaves the snapshot as it is. Contacts are
     * compared only through getName, so with saved [a, b] and current [b, c] the changed list is
     * [c] and the deleted list is [a].
     */
    public static void checkChanges(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // On the first run Hawk returns the empty default, so every current contact counts as
        // changed.
        List<Contact> savedContacts = Hawk.get("CONTACTS", new ArrayList<>());
        List<Contact> currentContacts = getCurrentContacts(context);

        List<Contact> changedContacts = new ArrayList<>();
        List<Contact> deletedContacts = new ArrayList<>();
        // The second contains check keeps duplicates out, because several provider rows can yield
        // the same value.
        for (Contact currentContact : currentContacts) {
            if (!contains(currentContact, savedContacts)) {
                if (!contains(currentContact, changedContacts)) {
                    changedContacts.add(currentContact);
                }
            }
        }

        for (Contact savedContact : savedContacts) {
            if (!contains(savedContact, currentContacts)) {
                if (!contains(savedContact, deletedContacts)) {
                    deletedContacts.add(savedContact);
                }
            }
        }

        // Both remote calls share this callback, and it stores the whole current list. The
        // snapshot can be written twice when there are both additions and deletions, and not at
        // all when nothing differs. If RtcUtils never calls back, the next run sends the same
        // difference again.
        RtcUtils.ContactsCallback callback = () -> Hawk.put("CONTACTS", currentContacts);

        if (!changedContacts.isEmpty()) {
            RtcUtils.chatSaveContacts(changedContacts, callback);
        }

        if (!deletedContacts.isEmpty()) {
            RtcUtils.chatDeleteContacts(deletedContacts, callback);
        }
    }

    /**
     * Linear scan by name with equals, so checkChanges grows quadratically with the number of
     * contacts.
     */
    private static boolean contains(Contact contact, List<Contact> contacts) {
        for (Contact c : contacts) {
            if (contact.getName().equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads DATA1 from every Data row whose contact has a phone number. The selection does not
     * limit the row kind, so getValidatedNumber decides which values become contacts.
     */
    private static List<Contact> getCurrentContacts(Context context) {
        List<Contact> contactsList = new ArrayList<>();
        String countryIso = getCountryIso(context);
        // An empty SIM country, as with no SIM, falls back to "TR" as the region for numbers
        // written without a country prefix.
        if (countryIso.isEmpty()) {
            countryIso = "TR";
        }
        String[] PROJECTION = new String[]{
                ContactsContract.Data.DATA1,
        };
        String SELECTION = ContactsContract.Data.HAS_PHONE_NUMBER + " > 0";
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, PROJECTION, SELECTION, null, null);
        // Values that fail normalization come back null and are skipped.
        while (cursor.moveToNext()) {
            String rawPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            String phone = getValidatedNumber(rawPhone, countryIso);
            if (phone != null) {
                Contact contact = new Contact(phone);
                contactsList.add(contact);
            }
        }
        cursor.close();

        return contactsList;
    }

    /**
     * Returns the number in E.164 form; for example "0532 123 45 67" with region TR becomes
     * "+905321234567". On API 21 and later the platform formatter returns null for numbers not
     * valid in the region. Below that, libphonenumber returns null only when parsing fails.
     */
    public static String getValidatedNumber(String rawPhone, String countryIso) {
        String phone;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            phone = PhoneNumberUtils.formatNumberToE164(rawPhone, countryIso);
        } else {

            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                phoneNumber = PhoneNumberUtil.getInstance().parse(rawPhone, countryIso);

                phone = PhoneNumberUtil.getInstance().format(phoneNumber,
                        PhoneNumberUtil.PhoneNumberFormat.E164);
            } catch (NumberParseException e) {
                e.printStackTrace();
                phone = null;
            }
        }
        return phone;
    }

    private static String getCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM gives a lowercase ISO code or an empty string; upper-casing gives the region
        // form the number parsers take.
        return tm.getSimCountryIso().toUpperCase();
    }

    /**
     * Each entry is split on commas: parts[0] is the dial code, shown with a leading "+", and
     * parts[1] is the region code used for the locale and for the flag name in lowercase. An entry
     * without a comma, or whose flag lookup throws, is skipped by the catch. The list is then
     * sorted by localized name.
     */
    public static List<Country> getAllCountries(Context context) {
        List<Country> countries = new ArrayList<>();

        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);

        for (String entry : countryCodes) {
            String[] parts = entry.split(",");
            Locale locale;
            Drawable drawableFlag;
            try {
                // Only the country part affects getDisplayCountry, which names the region in the
                // device's default language.
                locale = new Locale(Locale.getDefault().getDisplayCountry(), parts[1]);
                drawableFlag = FlagKit.drawableWithFlag(context, parts[1].toLowerCase());
            } catch (Exception e) {
                continue;
            }

            countries.add(new Country(locale.getDisplayCountry(), "+" + parts[0], parts[1], drawableFlag));
        }

        // compareTo is plain code-point order, so names starting with an accented letter sort
        // after all unaccented Latin letters.
        Collections.sort(countries, (country, country1) -> country.getName().compareTo(country1.getName()));

        return countries;
    }

    /**
     * Adds a one-letter header Country before each run of names that share a first character. The
     * first header is always "A", whatever the first country's initial, while later headers use
     * the real initial. For example, [Albania, Austria, Belgium] becomes [A, Albania, Austria, B,
     * Belgium], and empty input gives just [A].
     */
    public static List<Country> getAllCountriesWithDivider(Context context) {
        List<Country> countries = new ArrayList<>();

        List<Country> allCountries = getAllCountries(context);

        char divider = 'A';
        Country lastCountry = null;
        countries.add(new Country(divider + ""));
        for (Country country : allCountries) {
            if (lastCountry != null) {
                if (lastCountry.getName().charAt(0) != country.getName().charAt(0)) {
                    countries.add(new Country(country.getName().charAt(0) + ""));
                }
            }
            countries.add(country);
            lastCountry = country;
        }

        return countries;
    }

    /**
     * Finds the dial code, without "+", of the entry whose region equals the SIM country. It
     * returns an empty string when no entry matches.
     */
    private static String getCountryDialCode(Context context) {
        String countryIso = "";
        String dialCode = "";

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        countryIso = manager.getSimCountryIso().toUpperCase();
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (String entry : countryCodes) {
            String[] parts = entry.split(",");
            if (parts[1].trim().equals(countryIso.trim())) {
                dialCode = parts[0];
                break;
            }
        }
        return dialCode;
    }

    /**
     * On each call it builds a map from every ISO country's display name in the default locale to
     * its two-letter code. It returns null for a name not spelled that way in the current
     * language.
     */
    public String getCountryCode(String countryName) {
        String countryCode = null;
        // Get All Country codes.
        String[] isoCountryCodes = Locale.getISOCountries();

        Map<String, String> countryMap = new HashMap<>();

        Locale locale;
        String name;

        for (String code : isoCountryCodes) {
            // Create a locale using each country code
            locale = new Locale("", code);
            // Get country name for each code.
            name = locale.getDisplayCountry();

            countryMap.put(name, code);
        }
        return countryMap.get(countryName);
    }

    /**
     * Builds a flat JSON array of the contacts' names in list order.
     */
    public static JSONArray getNameJsonArray(List<Contact> contacts) {
        JSONArray jsonArray = new JSONArray();
        for (Contact c : contacts) {
            jsonArray.put(c.getName());
        }
        return jsonArray;
    }

    /**
     * Same order as getNameJsonArray, but each name is wrapped as an object with a "name" key. A
     * contact whose put fails is left out.
     */
    public static JSONArray getObjectJsonArray(List<Contact> contacts) {
        JSONArray jsonArray = new JSONArray();
        for (Contact c : contacts) {
            JSONObject o = new JSONObject();
            try {
                o.put("name", c.getName());
                jsonArray.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

}
