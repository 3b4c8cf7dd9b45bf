package de.telranix.plugins.mscons.core.exports;

/**
 * Running number of the line items (LIN) of a message.
 */
class LoopCounter {

    private int m_Count;

    LoopCounter(int start) {
        m_Count = start;
    }

    /**
     * Advances the counter by one, so a counter started at 0 reads "1" after the first call.
     */
    void next() {
        m_Count++;
    }

    @Override
    public String toString() {
        return String.valueOf(m_Count);
    }
}
