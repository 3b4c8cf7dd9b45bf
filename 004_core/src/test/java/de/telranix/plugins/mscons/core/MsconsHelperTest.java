/*
 * Checks how MsconsHelper.getOBIS turns a value's name, value type and transfer type into an OBIS
 * code, and that createRefNo yields reference numbers of a fixed shape whose last five digits
 * count up.
 */
package de.telranix.plugins.mscons.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telranix.pasw.value.core.legacy.api.Types;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.bridge.LegacyValue;
import de.telranix.plugins.mscons.core.MSCONS.MsconsType;

import java.util.Set;

import org.junit.jupiter.api.Test;

class MsconsHelperTest {

    private static String obis(String name, Types type, MsconsType transferType) {
        // The value id and an empty tag set are fixed, so only name, type and transfer type vary
        // between cases.
        return MsconsHelper.getOBIS(new LegacyValue(name, new ValueType(1, type), Set.of()), transferType);
    }

    @Test
    void obisCodeFollowsNameTypeAndTransferType() {
        assertEquals("1-65:1.8.0", obis("Active energy consumed", Types.SUM13, MsconsType.COUNTER_VALUE));
        // A "tariff2" name changes the last field to 2, while COUNTER_VALUE keeps the 8 in the
        // middle; load transfer types give 29 there instead.
        assertEquals("1-65:1.8.2", obis("Active energy consumed tariff2", Types.L1, MsconsType.COUNTER_VALUE));
        assertEquals("1-12:2.29.0", obis("Active energy supplied", Types.L2, MsconsType.LOAD_13018));
        assertEquals("1-11:7.29.0", obis("Reactive energy Ind supplied", Types.L1, MsconsType.LOAD));
        assertEquals("1-2:6.29.0", obis("Reactive energy Ind Cap consumed", Types.SUM14, MsconsType.LOAD_13025));
        // The same name gives 1-64 for INPUT1 but 1-65 for SUM13, so the value type also picks the
        // code.
        assertEquals("1-64:1.29.0", obis("Active energy consumed", Types.INPUT1, MsconsType.LOAD_13018));
        // Some names get no code at all (null), while Temperature falls back to "0.0.0.0.0".
        assertEquals(null, obis("Reactive power consumed", Types.L3, MsconsType.COUNTER_VALUE));
        assertEquals("7-2:3.0.0", obis("Gas volume", Types.INPUT2, MsconsType.COUNTER_VALUE));
        assertEquals("0.0.0.0.0", obis("Temperature", Types.INPUT1, MsconsType.COUNTER_VALUE));
    }

    @Test
    void referenceNumbersCountUp() {
        String first = MsconsHelper.createRefNo();
        String second = MsconsHelper.createRefNo();
        assertTrue(first.matches("[0-9A-Z]{4}[01][0-9A-Z]{2}[01][0-9A-Z][0-9]{5}"), first);
        // The nine characters before substring(9) are the pattern's first five groups; mod 100000
        // keeps the check valid when the counter wraps from 99999 to 0.
        assertEquals((Integer.parseInt(first.substring(9)) + 1) % 100000, Integer.parseInt(second.substring(9)));
    }
}
