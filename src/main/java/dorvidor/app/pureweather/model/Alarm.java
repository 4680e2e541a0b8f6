/*
 * Weather alert holding its type, level, body text and publish time as strings. Equality compares
 * all four fields and handles nulls, so the same alert parsed twice counts as equal. hashCode uses
 * the same four fields.
 */
package dorvidor.app.pureweather.model;

import java.util.Objects;

/**
 * 天气预警
 */
public class Alarm {

    /**
     * 预警类型，如 暴雨
     */
    public String type;
    /**
     * 预警级别，如 蓝色、黄色、橙色、红色
     */
    public String level;
    public String body;
    /**
     * 发布时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public String publicTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Alarm)) return false;
        Alarm that = (Alarm) o;
        return Objects.equals(type, that.type) && Objects.equals(level, that.level)
                && Objects.equals(body, that.body) && Objects.equals(publicTime, that.publicTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, level, body, publicTime);
    }
}
