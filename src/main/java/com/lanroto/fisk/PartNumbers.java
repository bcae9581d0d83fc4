package com.lanroto.fisk;

/**
 * This class holds the known part numbers for the system.
 */
public class PartNumbers {

    // PRO4.6
    public final static String PN_PRO46 = "70401908";

    // Concerto beta key
    public final static String PN_XOOL_CONC_BETA = "90350001";

    // Concerto PR version
    public final static String PN_XOOL_CONC_PR = "90359435";

    // Concerto Version 4 alpha key
    public final static String PN_XOOL_CONC_V4_ALPHA = "90369000";

    // Concerto Version 4 PR version
    public final static String PN_XOOL_CONC_V4_PR = "90379444";

    // Human readable names for the Xoology Concerto variants.
    public final static String DESC_XOOL_CONC = "Xoology Concerto";

    public final static String DESC_XOOL_CONC_V4_ALPHA = "Xoology Concerto Universal V4 Alpha";

    public final static String DESC_XOOL_CONC_V4 = "Xoology Concerto Universal V4";

    /**
     * Only the pairs listed here are known to getPNDesc and validPN. The other part number
     * constants are absent, so lookups of them fail.
     */
    public final static String[][] partNumbers = {
        { PN_XOOL_CONC_V4_PR, DESC_XOOL_CONC_V4 },
    };

    public final static int CONCERTO_KEY_TYPE = 2;

    /**
     * Gets the name of this part number.
     * @return the name of the part number, or an empty string if unknown
     */
    public final static String getPNDesc(String aPN) {
        // Matching is exact string equality; a null aPN matches nothing and yields the empty
        // string.
        for (int i = 0; i < partNumbers.length; i++) {
            if (partNumbers[i][0].equals(aPN))
                return partNumbers[i][1];
        }
        return "";
    }

    /**
     * Checks that this part number is valid.
     * @param aPN the part number to check
     * @return true if it is valid, otherwise false
     */
    public final static boolean validPN(String aPN) {
        // Same search as getPNDesc; a null aPN gives false.
        for (int i = 0; i < partNumbers.length; i++) {
            if (partNumbers[i][0].equals(aPN))
                return true;
        }
        return false;
    }
}
