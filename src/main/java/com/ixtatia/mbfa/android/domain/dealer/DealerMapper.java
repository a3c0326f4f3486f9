package com.ixtatia.mbfa.android.domain.dealer;

/**
 * Mapper between dealer record and dealer value object.
 */
public final class DealerMapper {

    /**
     * Converts a {@link DealerRecord} to a {@link DealerVO}.
     *
     * @param dealerRecord The dealer entity.
     * @return The corresponding {@link DealerVO}.
     */
    public static DealerVO toDealerVO(DealerRecord dealerRecord) {
        // A null record maps to null, so callers can pass a lookup result straight through without
        // their own check.
        final DealerVO dealerVO;
        if (dealerRecord == null) {
            dealerVO = null;
        } else {
            // Only name, phone and outlet id are copied, so a field added to the record must also
            // be added here.
            dealerVO = new DealerVO();
            dealerVO.name = dealerRecord.name;
            dealerVO.phone = dealerRecord.phone;
            dealerVO.outletId = dealerRecord.outletId;
        }
        return dealerVO;
    }
}
