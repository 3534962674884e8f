/*
 * Holds the settings of one configured device entry in plain mutable fields: name, product code,
 * IP and port, polling interval, timeout, unit ID, input and output addresses, comm mode and a
 * selection flag. For each index 0 to 7 it also holds a Di description, a Do description, a Do
 * pulse string and a Do pulse time. The constructor fills every field and clears the selection,
 * and the Set and Get methods then write and read single fields. Three print methods build the
 * text lines that MyListAdapter shows for each row.
 */
package com.zenbetra.modmap;

public class ProductInfo {
    private String strName;
    /**
     * Holds either a model string or a one-digit index string, and GetPrintSubText accepts both
     * forms. It must not be null when that method runs, because the method calls equals on it.
     */
    private String strProduct;
    /**
     * Used for display only in GetPrintSubText, where it is joined with nPort as ip:port.
     */
    private String strIP;
    private int nPort;
    /**
     * Shown by GetPrintPollText with a seconds label.
     */
    private int nInterv;
    private int nTimeout;
    private int nUnitID;
    private int nInputAddr;
    private int nOutputAddr;
    /**
     * Set to false by the constructor and changed only through SetSelect.
     */
    private boolean bSelect;
    private int nCommMode;

    private String strDi0Desc;
    private String strDi1Desc;
    private String strDi2Desc;
    private String strDi3Desc;
    private String strDi4Desc;
    private String strDi5Desc;
    private String strDi6Desc;
    private String strDi7Desc;
    private String strDo0Desc;
    private String strDo1Desc;
    private String strDo2Desc;
    private String strDo3Desc;
    private String strDo4Desc;
    private String strDo5Desc;
    private String strDo6Desc;
    private String strDo7Desc;
    private String strDo0Pulse;
    private String strDo1Pulse;
    private String strDo2Pulse;
    private String strDo3Pulse;
    private String strDo4Pulse;
    private String strDo5Pulse;
    private String strDo6Pulse;
    private String strDo7Pulse;
    private int nDo0PulseT;
    private int nDo1PulseT;
    private int nDo2PulseT;
    private int nDo3PulseT;
    private int nDo4PulseT;
    private int nDo5PulseT;
    private int nDo6PulseT;
    private int nDo7PulseT;

    /**
     * The per-channel arguments are grouped by index (Di desc, Do desc, Do pulse, Do pulse time
     * for 0, then the same four for 1, and so on), not in the order the fields are declared. Many
     * neighbouring parameters share a type, so an argument passed in the wrong slot still compiles
     * and ends up in the wrong channel.
     */
    ProductInfo(String aName,
                String aProduct,
                int aCommMode,
                String aIP,
                int aPort,
                int aInterv,
                int aTimeout,
                int aUnitID,
                int aInputAddr,
                int aOutputAddr,
                String aDi0Desc,
                String aDo0Desc,
                String aDo0Pulse,
                int aDo0PulseT,
                String aDi1Desc,
                String aDo1Desc,
                String aDo1Pulse,
                int aDo1PulseT,
                String aDi2Desc,
                String aDo2Desc,
                String aDo2Pulse,
                int aDo2PulseT,
                String aDi3Desc,
                String aDo3Desc,
                String aDo3Pulse,
                int aDo3PulseT,
                String aDi4Desc,
                String aDo4Desc,
                String aDo4Pulse,
                int aDo4PulseT,
                String aDi5Desc,
                String aDo5Desc,
                String aDo5Pulse,
                int aDo5PulseT,
                String aDi6Desc,
                String aDo6Desc,
                String aDo6Pulse,
                int aDo6PulseT,
                String aDi7Desc,
                String aDo7Desc,
                String aDo7Pulse,
                int aDo7PulseT
                ) {
        strName = aName;
        strProduct = aProduct;
        nCommMode = aCommMode;
        strIP = aIP;
        nPort = aPort;
        nInterv = aInterv;
        nTimeout = aTimeout;
        nUnitID = aUnitID;
        nInputAddr = aInputAddr;
        nOutputAddr = aOutputAddr;
        // Every new entry starts unselected, whatever the caller's state.
        bSelect = false;

        // Each grouped argument is routed to the field of its own index, so the assignments here
        // are ordered by kind rather than by parameter order.
        strDi0Desc = aDi0Desc;
        strDi1Desc = aDi1Desc;
        strDi2Desc = aDi2Desc;
        strDi3Desc = aDi3Desc;
        strDi4Desc = aDi4Desc;
        strDi5Desc = aDi5Desc;
        strDi6Desc = aDi6Desc;
        strDi7Desc = aDi7Desc;
        strDo0Desc = aDo0Desc;
        strDo1Desc = aDo1Desc;
        strDo2Desc = aDo2Desc;
        strDo3Desc = aDo3Desc;
        strDo4Desc = aDo4Desc;
        strDo5Desc = aDo5Desc;
        strDo6Desc = aDo6Desc;
        strDo7Desc = aDo7Desc;
        strDo0Pulse = aDo0Pulse;
        strDo1Pulse = aDo1Pulse;
        strDo2Pulse = aDo2Pulse;
        strDo3Pulse = aDo3Pulse;
        strDo4Pulse = aDo4Pulse;
        strDo5Pulse = aDo5Pulse;
        strDo6Pulse = aDo6Pulse;
        strDo7Pulse = aDo7Pulse;
        nDo0PulseT = aDo0PulseT;
        nDo1PulseT = aDo1PulseT;
        nDo2PulseT = aDo2PulseT;
        nDo3PulseT = aDo3PulseT;
        nDo4PulseT = aDo4PulseT;
        nDo5PulseT = aDo5PulseT;
        nDo6PulseT = aDo6PulseT;
        nDo7PulseT = aDo7PulseT;
    }

    /**
     * Setters assign directly with no range or null checks. A null product set here makes a later
     * GetPrintSubText call throw.
     */
    void SetName(String aName) { strName = aName; }
    void SetProduct(String aProduct) { strProduct = aProduct; }
    void SetIP(String aIP) { strIP = aIP; }
    void SetPort(int aPort) { nPort = aPort; }
    void SetInterv(int aInterv) { nInterv = aInterv; }
    void SetTimeout(int aTimeout) { nTimeout = aTimeout; }
    void SetUnitID(int aUnitID) { nUnitID = aUnitID; }
    void SetInputAddr(int aInputAddr) { nInputAddr = aInputAddr; }
    void SetOutputAddr(int aOutputAddr) { nOutputAddr = aOutputAddr; }
    void SetSelect(boolean aSelect) { bSelect = aSelect; }
    void SetCommMode(int aCommMode) { nCommMode = aCommMode; }

    void SetDi0Desc(String aDi0Desc) { strDi0Desc = aDi0Desc; }
    void SetDi1Desc(String aDi1Desc) { strDi1Desc = aDi1Desc; }
    void SetDi2Desc(String aDi2Desc) { strDi2Desc = aDi2Desc; }
    void SetDi3Desc(String aDi3Desc) { strDi3Desc = aDi3Desc; }
    void SetDi4Desc(String aDi4Desc) { strDi4Desc = aDi4Desc; }
    void SetDi5Desc(String aDi5Desc) { strDi5Desc = aDi5Desc; }
    void SetDi6Desc(String aDi6Desc) { strDi6Desc = aDi6Desc; }
    void SetDi7Desc(String aDi7Desc) { strDi7Desc = aDi7Desc; }
    void SetDo0Desc(String aDo0Desc) { strDo0Desc = aDo0Desc; }
    void SetDo1Desc(String aDo1Desc) { strDo1Desc = aDo1Desc; }
    void SetDo2Desc(String aDo2Desc) { strDo2Desc = aDo2Desc; }
    void SetDo3Desc(String aDo3Desc) { strDo3Desc = aDo3Desc; }
    void SetDo4Desc(String aDo4Desc) { strDo4Desc = aDo4Desc; }
    void SetDo5Desc(String aDo5Desc) { strDo5Desc = aDo5Desc; }
    void SetDo6Desc(String aDo6Desc) { strDo6Desc = aDo6Desc; }
    void SetDo7Desc(String aDo7Desc) { strDo7Desc = aDo7Desc; }
    void SetDo0Pulse(String aDo0Pulse) { strDo0Pulse = aDo0Pulse; }
    void SetDo1Pulse(String aDo1Pulse) { strDo1Pulse = aDo1Pulse; }
    void SetDo2Pulse(String aDo2Pulse) { strDo2Pulse = aDo2Pulse; }
    void SetDo3Pulse(String aDo3Pulse) { strDo3Pulse = aDo3Pulse; }
    void SetDo4Pulse(String aDo4Pulse) { strDo4Pulse = aDo4Pulse; }
    void SetDo5Pulse(String aDo5Pulse) { strDo5Pulse = aDo5Pulse; }
    void SetDo6Pulse(String aDo6Pulse) { strDo6Pulse = aDo6Pulse; }
    void SetDo7Pulse(String aDo7Pulse) { strDo7Pulse = aDo7Pulse; }
    /**
     * The pulse times are plain ints, and their units are not fixed by this class.
     */
    void SetDo0PulseT(int aDo0PulseT) { nDo0PulseT = aDo0PulseT; }
    void SetDo1PulseT(int aDo1PulseT) { nDo1PulseT = aDo1PulseT; }
    void SetDo2PulseT(int aDo2PulseT) { nDo2PulseT = aDo2PulseT; }
    void SetDo3PulseT(int aDo3PulseT) { nDo3PulseT = aDo3PulseT; }
    void SetDo4PulseT(int aDo4PulseT) { nDo4PulseT = aDo4PulseT; }
    void SetDo5PulseT(int aDo5PulseT) { nDo5PulseT = aDo5PulseT; }
    void SetDo6PulseT(int aDo6PulseT) { nDo6PulseT = aDo6PulseT; }
    void SetDo7PulseT(int aDo7PulseT) { nDo7PulseT = aDo7PulseT; }

    /**
     * Getters return the stored values unchanged, and the ints default to whatever the constructor
     * was given.
     */
    String GetName() { return strName; }
    String GetProduct() { return strProduct; }
    String GetIP() { return strIP; }
    int GetPort() { return nPort; }
    int GetInterv() { return nInterv; }
    int GetTimeout() { return nTimeout; }
    int GetUnitID() { return nUnitID; }
    int GetInputAddr() { return nInputAddr; }
    int GetOutputAddr() { return nOutputAddr; }
    int GetCommMode() { return nCommMode; }

    /**
     * Returns the name followed by a newline. A null name prints as the text "null" through string
     * concatenation.
     */
    String GetPrintMainText() {
        String strText = "";

        strText += strName + "\n";

        return strText;
    }

    String GetPrintSubText() {
        String strText = "";

        // Each product is matched by its model string or its index string, so "CIE-H14" and "2"
        // both give "CIE-H14/H14A". The comparison is case-sensitive, and a value matching none of
        // the five leaves strText empty.
        if (strProduct.equals("CIE-H10") || strProduct.equals("0")) {
            strText = "CIE-H10/H10A";

        }
        else if (strProduct.equals("CIE-H12") || strProduct.equals("1")) {
            strText = "CIE-H12/H12A";

        }
        else if (strProduct.equals("CIE-H14") || strProduct.equals("2")) {
            strText = "CIE-H14/H14A";

        }
        else if (strProduct.equals("CIE-M10") || strProduct.equals("3")) {
            strText = "CIE-M10/M10A";

        }
        else if (strProduct.equals("EZI-10") || strProduct.equals("4")) {
            strText = "EZI-10";
        }

        // The address is appended in every case. For example, product "1", IP "h" and port 502
        // give "CIE-H12/H12A (h:502)", while an unknown product gives just " (h:502)".
        strText += " (" + strIP + ":" + nPort + ")";

        return strText;
    }

    String GetPrintPollText() {
        // For example, nInterv 5 gives "Polling: 5(s)". The value is printed as it is stored, with
        // no conversion.
        return "Polling: " + nInterv + "(s)";
    }

    /**
     * Reports the flag that SetSelect last wrote, or false if SetSelect has not been called.
     */
    boolean GetSelect() { return bSelect; }

    /**
     * The channel getters return the strings as stored, so null or empty descriptions reach the
     * caller as they are.
     */
    String GetDi0Desc() { return strDi0Desc; }
    String GetDi1Desc() { return strDi1Desc; }
    String GetDi2Desc() { return strDi2Desc; }
    String GetDi3Desc() { return strDi3Desc; }
    String GetDi4Desc() { return strDi4Desc; }
    String GetDi5Desc() { return strDi5Desc; }
    String GetDi6Desc() { return strDi6Desc; }
    String GetDi7Desc() { return strDi7Desc; }
    String GetDo0Desc() { return strDo0Desc; }
    String GetDo1Desc() { return strDo1Desc; }
    String GetDo2Desc() { return strDo2Desc; }
    String GetDo3Desc() { return strDo3Desc; }
    String GetDo4Desc() { return strDo4Desc; }
    String GetDo5Desc() { return strDo5Desc; }
    String GetDo6Desc() { return strDo6Desc; }
    String GetDo7Desc() { return strDo7Desc; }
    String GetDo0Pulse() { return strDo0Pulse; }
    String GetDo1Pulse() { return strDo1Pulse; }
    String GetDo2Pulse() { return strDo2Pulse; }
    String GetDo3Pulse() { return strDo3Pulse; }
    String GetDo4Pulse() { return strDo4Pulse; }
    String GetDo5Pulse() { return strDo5Pulse; }
    String GetDo6Pulse() { return strDo6Pulse; }
    String GetDo7Pulse() { return strDo7Pulse; }
    int GetDo0PulseT() { return nDo0PulseT; }
    int GetDo1PulseT() { return nDo1PulseT; }
    int GetDo2PulseT() { return nDo2PulseT; }
    int GetDo3PulseT() { return nDo3PulseT; }
    int GetDo4PulseT() { return nDo4PulseT; }
    int GetDo5PulseT() { return nDo5PulseT; }
    int GetDo6PulseT() { return nDo6PulseT; }
    int GetDo7PulseT() { return nDo7PulseT; }
}
