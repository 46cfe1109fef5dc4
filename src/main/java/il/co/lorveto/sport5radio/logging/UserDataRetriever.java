package il.co.lorveto.sport5radio.logging;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import il.co.lorveto.sport5radio.MyApplication;

/**
 * Gathers device and account identifiers as text.
 */
public class UserDataRetriever {
    /** reference to the application's context. */
    private Context mContext;

    /**
     * instance of the telephone manager.
     */
    private TelephonyManager mTelephonyManager;


    /**
     * constructor.
     *
     * @param context - reference to any context for the telephony manager.
     */
    public UserDataRetriever(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * gathers data on the device and returns them as a string.
     *
     * @return String - the data collected.
     */
    public String getInfo() {
        String info;
        // Getters that return null appear as the word "null" in this text.
        info = "Device ID:  " + getDeviceID() + "\n";
        info += "Device secure ID:  " + getDeviceSecureId() + "\n";
        info += "Device serial number:  " + getSerialNumber() + "\n";
        info += "Device phone number:  " + getPhoneNumber() + "\n";

        return info;
    }

    /**
     * getter for the registered email of the user's account (Google).
     *
     * @return String - the account's email - if exists, otherwise - 'null'
     */
    public String getEmail() {
        // Returns the first Google account's name, or null when there is none.
        AccountManager am = AccountManager.get(mContext);
        Account a = getAccount(am);
        return a == null ? null : a.name;
    }

    private Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];

        } else {
            account = null;
        }
        return account;
    }

    /**
     * getter for the Device id.
     *
     * @return String - the device's id.
     */
    public String getDeviceID() {
        // Needs the phone-state permission, or the platform throws SecurityException. Null and the
        // fourteen-zero string both become "N/A".
        String deviceId = mTelephonyManager.getDeviceId();
        return deviceId == null || "00000000000000".equalsIgnoreCase(deviceId) ? "N/A" : deviceId;
    }

    /**
     * getter for the Device's secure id.
     *
     * @return String - the device's id.
     */
    public String getDeviceSecureId() {
        // Reads through the application context, not the context passed to the constructor.
        return Settings.Secure.getString(MyApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * getter for the phone number MSISDN.
     *
     * @return String - the Mobile Station International Subscriber Directory Number, that uniquely identifies a subscriber across several wireless networks.
     */
    public String getPhoneNumber() {
        // May be null or empty when the SIM holds no number. Also needs the phone-state
        // permission.
        return mTelephonyManager.getLine1Number();
    }

    /**
     * getter for the device name.
     *
     * @return String - the device's name.
     */
    public String getDeviceName() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        return myDevice == null ? null : myDevice.getName();
    }

    /**
     * getter for the device's serial number.
     *
     * @return String - the device's serial number.
     */
    public String getSerialNumber() {
        return Build.SERIAL;
    }
}
