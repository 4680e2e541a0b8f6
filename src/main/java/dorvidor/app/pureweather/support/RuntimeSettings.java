/*
 * Holds one process-wide flag; because it is volatile, writes through setActive are visible to
 * other threads.
 */
package dorvidor.app.pureweather.support;

/**
 * 运行时设置（仅在本次进程内有效）
 */
public class RuntimeSettings {

    private static volatile boolean active;

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
