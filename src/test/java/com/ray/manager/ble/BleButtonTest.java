package com.ray.manager.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.ray.manager.Phone;
import com.ray.manager.devices.DeviceSteps;
import com.ray.manager.settings.BleConfirmPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BleButtonTest {

    private static final UUID BUTTON_SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    private static final UUID BUTTON_CHAR = UUID.fromString("00001524-1212-efde-1523-785feabcd123");

    /** The advertisement of a Ray Click button: its name and its button service. */
    private static ScanResult advertisement(BluetoothDevice button) throws Exception {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[] {2, 0x01, 0x06});
        byte[] name = "Ray Click".getBytes(StandardCharsets.US_ASCII);
        ad.write(name.length + 1);
        ad.write(0x09);
        ad.write(name);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(BUTTON_SERVICE.getLeastSignificantBits()).putLong(BUTTON_SERVICE.getMostSignificantBits());
        ad.write(17);
        ad.write(0x07);
        ad.write(uuid.array());
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) ad.toByteArray());
        return new ScanResult(button, record, -50, System.nanoTime());
    }

    @Test
    public void theButtonTurnedOnInSettingsIsFoundConnectedAndMovesThroughTheList() throws Exception {
        Phone p = Phone.start("2");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        DeviceSteps.launchFromHome(p, "information_and_settings");
        DeviceSteps.selectItem(p, "settings");
        DeviceSteps.selectItem(p, "ble_control");
        assertTrue(p.page() instanceof BleConfirmPage);
        DeviceSteps.pickSlot(p, "\"on\"");
        assertTrue(BlePreference.getScanPreference(p.app()));

        BluetoothDevice button = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(button));
        DeviceSteps.idle(100);
        assertEquals(1, shadowOf(button).getBluetoothGatts().size());
        BluetoothGatt gatt = shadowOf(button).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BUTTON_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(BUTTON_CHAR,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(key);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(button).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        DeviceSteps.idle(100);
        assertEquals("C0:FF:EE:00:00:01", BlePreference.getAddress(p.app()));

        for (int i = 0; i < 2; i++) {                                  // the wheel turned down twice:
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key, new byte[] {(byte) 0x85}); // pressed
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, key, new byte[] {0x05});        // released
            p.step("wait:1");
        }
        assertTrue(p.screen(), p.screen().contains("current #1"));     // the first item, then the second
    }
}
