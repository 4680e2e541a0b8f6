/*
 * Donation application record: status code, order number and activation code.
 */
package dorvidor.app.pureweather.model;

/**
 * 捐助申请
 */
public class DonateApply {

    public int status;
    public String orderNo;
    /**
     * 激活码，仅审核通过时有值
     */
    public String code;
}
