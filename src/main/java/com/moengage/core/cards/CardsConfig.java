/*
 * Holds cards display settings: two image values that start at -1 and a date format that starts at
 * the core default constant, with toString printing all three as JSON-like text.
 */
package com.moengage.core.cards;

import com.moengage.core.CoreConstants;

public class CardsConfig {
    public int cardPlaceHolderImage;
    public int inboxEmptyImage;

    public String cardsDateFormat;

    public CardsConfig() {
        cardPlaceHolderImage = -1;
        inboxEmptyImage = -1;
        cardsDateFormat = CoreConstants.DEFAULT_CARDS_DATE_FORMAT;

    }

    @Override
    public String toString() {
        final String configString =
                "{\n\"cardPlaceHolderImage\": " + cardPlaceHolderImage + ",\n" +
                        " \"inboxEmptyImage\": " + inboxEmptyImage + ",\n" +
                        " \"cardsDateFormat\": \"" + cardsDateFormat + "\" ,\n" +
                        "}";

        return configString;
    }
}
