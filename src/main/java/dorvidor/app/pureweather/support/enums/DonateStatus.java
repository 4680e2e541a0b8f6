/*
 * Maps the integer status codes of a donation application to descriptions. fromStatus scans the
 * constants and returns null for an unknown code.
 */
package dorvidor.app.pureweather.support.enums;

/**
 * 捐助申请状态，对应 DonateApply.status
 */
public enum DonateStatus {

    WAITING(0, "审核中"),
    PASS(1, "审核通过"),
    UNPAID(2, "未查询到支付");

    private final int status;
    private final String desc;

    DonateStatus(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    /**
     * @return 对应的状态，未知的状态码返回 null
     */
    public static DonateStatus fromStatus(int status) {
        // A linear scan over the three constants. For example, code 2 returns UNPAID.
        for (DonateStatus donateStatus : values()) {
            if (donateStatus.status == status) {
                return donateStatus;
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }
}
