/*
 * Checks what UserDataRetriever reads from a Robolectric application context. It takes the device
 * ID from the telephony service, the email from the account manager and the device name from the
 * Bluetooth adapter. Values are set through shadows before each read, and each test gets a new
 * retriever.
 */
package il.co.lorveto.sport5radio.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataRetrieverTest {

    private Context mContext;
    private UserDataRetriever mRetriever;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mRetriever = new UserDataRetriever(mContext);
    }

    private void deviceId(String id) {
        // Sets the ID the shadow TelephonyManager reports; null stands for a device with no ID.
        shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    @Test
    public void deviceIdReadsNotAvailableWhenMissingOrAllZeros() {
        deviceId(null);
        // A missing ID reads N/A.
        assertEquals("N/A", mRetriever.getDeviceID());
        deviceId("00000000000000");
        // getInfo starts with "Device ID:", two spaces, the value and a newline; the full text is
        // the failure message.
        assertTrue(mRetriever.getInfo(), mRetriever.getInfo().startsWith("Device ID:  N/A\n"));
        deviceId("356938035643809");
        // A real ID appears as it is, followed by the secure ID line.
        assertTrue(mRetriever.getInfo().startsWith("Device ID:  356938035643809\nDevice secure ID:  "));
    }

    @Test
    public void emailIsTheFirstGoogleAccountOrNull() {
        // With no accounts, or only accounts of other types, the email is null; the name of a
        // com.google account is returned once one exists.
        assertNull(mRetriever.getEmail());
        AccountManager accounts = AccountManager.get(mContext);
        shadowOf(accounts).addAccount(new Account("other@mail.example", "com.example"));
        assertNull(mRetriever.getEmail());
        shadowOf(accounts).addAccount(new Account("listener@gmail.com", "com.google"));
        assertEquals("listener@gmail.com", mRetriever.getEmail());
    }

    @Test
    public void deviceNameIsTheBluetoothName() {
        // The retriever reads back the name set on the default adapter.
        BluetoothAdapter.getDefaultAdapter().setName("Kitchen radio");
        assertEquals("Kitchen radio", mRetriever.getDeviceName());
    }
}
