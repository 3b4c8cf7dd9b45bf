// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.database;

import de.telranix.pasw.database.values.Flag;
import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.database.values.Value;
import de.telranix.pasw.device.core.api.IDevice;
import de.telranix.pasw.device.core.api.storage.StorageException;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.bridge.LegacyValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * A device of the project with its values, their recordings and its flagged periods.
 */
public class DeviceInformation {

    private final int m_DeviceId;
    private final String m_DisplayName;
    private final String m_Description;
    private final String m_Type;
    private final boolean m_Deleted;
    private final Lookup m_Lookup;
    private final List<LegacyValue> m_Values = new ArrayList<>();
    private final Map<ValueDescription, List<Value>> m_Recordings = new LinkedHashMap<>();
    private final List<Flag> m_Flags = new ArrayList<>();
    private IDevice m_Device;
    private IDevice m_MeasurementGroupMaster;

    /**
     * @param lookupContent what the device information's lookup holds, such as an input mapper
     */
    public DeviceInformation(int deviceId, String displayName, String description, String type, boolean deleted,
            Object... lookupContent) {
        m_DeviceId = deviceId;
        m_DisplayName = displayName;
        m_Description = description;
        m_Type = type;
        m_Deleted = deleted;
        m_Lookup = Lookups.fixed(lookupContent);
    }

    public int getDeviceId() {
        return m_DeviceId;
    }

    public String getDisplayName() {
        return m_DisplayName;
    }

    public String getDescription() {
        return m_Description;
    }

    public String getType() {
        return m_Type;
    }

    /**
     * @return the device type's unique name
     */
    public String getUniqueName() {
        return m_Type;
    }

    public boolean isDeleted() {
        return m_Deleted;
    }

    public Lookup getLookup() {
        return m_Lookup;
    }

    public IDevice getDevice() {
        return m_Device;
    }

    public void setDevice(IDevice device) {
        m_Device = device;
    }

    public IDevice getMeasurementGroupMaster() {
        return m_MeasurementGroupMaster;
    }

    public void setMeasurementGroupMaster(IDevice master) {
        m_MeasurementGroupMaster = master;
    }

    public List<LegacyValue> getValues() {
        return m_Values;
    }

    /**
     * Adds the readings of a value recorded at the given time base (seconds).
     */
    public void addRecording(LegacyValue value, int timeBase, List<Value> readings) {
        if (!m_Values.contains(value)) {
            m_Values.add(value);
        }
        m_Recordings.computeIfAbsent(new ValueDescription(value.valueType(), timeBase), k -> new ArrayList<>()).addAll(readings);
    }

    public void addFlag(Flag flag) {
        m_Flags.add(flag);
    }

    public ValueDescCache getValueDescCache() {
        return new ValueDescCache();
    }

    public ValueFetcher getValueFetcher() {
        return new ValueFetcher();
    }

    public class ValueDescCache {

        /**
         * @return the recordings of the value with that id, one per time base
         */
        public List<ValueDescription> getValueDescriptions(int value) {
            return m_Recordings.keySet().stream().filter(d -> d.valueType().value() == value).toList();
        }
    }

    public class ValueFetcher {

        /**
         * @return the readings of that value type and time base that overlap start..end
         */
        public IValueList getValues(ValueType type, int timeBase, boolean unused, long start, long end)
                throws StorageException {
            ValueList result = new ValueList();
            m_Recordings.getOrDefault(new ValueDescription(type, timeBase), List.of()).stream()
                    .filter(v -> v.endDate() > start && v.startDate() < end)
                    .forEach(result::add);
            return result;
        }

        /**
         * Adds the flagged periods that touch start..end.
         */
        public void getFlags(long start, long end, List<Flag> flags) {
            m_Flags.stream().filter(f -> f.endTime() >= start && f.startTime() <= end).forEach(flags::add);
        }
    }

    private static class ValueList extends ArrayList<Value> implements IValueList {
    }
}
