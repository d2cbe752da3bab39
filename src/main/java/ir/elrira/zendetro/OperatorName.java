/*
 * Each constant carries a fixed five-digit code that getOperatorCode returns. ZendetroTest expects
 * RIGHTEL's code as the recharge list body.
 */
package ir.elrira.zendetro;

/**
 * Mobile operators whose recharges can be listed. Each maps to its SIM operator code (MCC+MNC).
 */
public enum OperatorName {
    MCI("43211"),
    IRANCELL("43235"),
    RIGHTEL("43220");

    private final String operatorCode;

    OperatorName(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    /**
     * A static lookup rather than an instance getter, so a null argument throws
     * NullPointerException.
     */
    public static String getOperatorCode(OperatorName operatorName) {
        return operatorName.operatorCode;
    }
}
