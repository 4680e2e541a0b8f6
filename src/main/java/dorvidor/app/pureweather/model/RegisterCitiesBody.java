/*
 * Request body that registers local cities for push, each city with its own alert, morning and
 * evening flags.
 */
package dorvidor.app.pureweather.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 注册本地城市（消息推送）body
 */
public class RegisterCitiesBody {

    public String regId;
    /**
     * 为 true 时以本次城市列表覆盖服务端已注册的城市
     */
    public boolean override;
    public List<City> cities;

    public static class City {
        public String areaId;
        public boolean alarmPush;
        public boolean morningPush;
        public boolean eveningPush;

        /**
         * Cities are equal by areaId alone, so a HashSet keeps one entry per area whatever its
         * flags are.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof City)) return false;
            return TextUtils.equals(areaId, ((City) o).areaId);
        }

        @Override
        public int hashCode() {
            return areaId != null ? areaId.hashCode() : 0;
        }
    }
}
