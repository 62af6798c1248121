package cn.zenbedex.android.core.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorCollector implements SensorEventListener {
    private static final List<String> accelRecords = new CopyOnWriteArrayList<>();
    private static final List<String> gravityRecords = new CopyOnWriteArrayList<>();
    private static final List<String> magneticRecords = new CopyOnWriteArrayList<>();
    private static final List<String> gyroRecords = new CopyOnWriteArrayList<>();
    private static final List<String> lightRecords = new CopyOnWriteArrayList<>();
    private static final List<String> orientationRecords = new CopyOnWriteArrayList<>();

    private static float[] firstAccelValues = null;         //第一次加速度传感器采集的参数
    private static float[] firstMagneticValues = null;      //第一次磁场传感器采集的参数
    private static long lastAccelTime = 0;
    private static long lastMagneticTime = 0;
    private static long lastGravityTime = 0;
    private static long lastGyroTime = 0;
    private static long lastLightTime = 0;
    private static long lastOrientationTime = 0;


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // 加速度传感器
                gatherAccel(sensorEvent);
                break;
            case Sensor.TYPE_GRAVITY:
                // 重力
                gatherGravity(sensorEvent);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                // 磁场
                gahtherMagnetic(sensorEvent);
                break;
            case Sensor.TYPE_GYROSCOPE:
                //角速度
                gatherGyro(sensorEvent);
                break;
            case Sensor.TYPE_LIGHT:
                // 光线
                gatherLight(sensorEvent);
                break;
            case Sensor.TYPE_ORIENTATION:
                //方向传感器
                gatherOrientation(sensorEvent);
                break;
            default:
                break;
        }
    }


    private void gatherGyro(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        // 0.08秒接收一次
        if ((currentTime - lastGyroTime) > 80) {
            double x = sensorEvent.values[0];
            double y = sensorEvent.values[1];
            double z = sensorEvent.values[2];
            // 只记录5个值
            if (gyroRecords.size() < 5) {
                gyroRecords.add(String.format(decodeString("", 15), x, y, z));
            }
            lastGyroTime = System.currentTimeMillis();
        }
    }

    private void gatherLight(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        //0.08秒接收一次
        if ((currentTime - lastLightTime) > 80) {
            int light = (int) sensorEvent.values[0];
            if (lightRecords.size() < 5) {
                lightRecords.add(String.valueOf(light));
            }
            lastLightTime = System.currentTimeMillis();
        }
    }

    private void gatherOrientation(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        // 0.05秒接收一次
        if ((currentTime - lastOrientationTime) > 50) {
            double x = sensorEvent.values[0];
            double y = sensorEvent.values[1];
            double z = sensorEvent.values[2];
            // 只记录5个值
            if (orientationRecords.size() < 5) {
                orientationRecords.add(String.format(decodeString("", 85), x, y, z));
            }
            lastOrientationTime = System.currentTimeMillis();
        }
    }

    private void gahtherMagnetic(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        // 0.08秒接收一次
        if ((currentTime - lastMagneticTime) > 80) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            if (firstMagneticValues == null) {
                firstMagneticValues = sensorEvent.values.clone();
            }
            // 只记录5个值
            if (magneticRecords.size() < 5) {
                magneticRecords.add(String.format(decodeString("", 113), x, y, z));
            }
            lastMagneticTime = System.currentTimeMillis();
        }
    }

    private void gatherGravity(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        // 0.08秒接收一次
        if ((currentTime - lastGravityTime) > 80) {
            double x = sensorEvent.values[0];
            double y = sensorEvent.values[1];
            double z = sensorEvent.values[2];
            // 只记录5个值
            if (gravityRecords.size() < 5) {
                gravityRecords.add(String.format(decodeString("", 28), x, y, z));
            }
            lastGravityTime = System.currentTimeMillis();
        }
    }

    private void gatherAccel(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        // 0.04秒接收一次
        if ((currentTime - lastAccelTime) > 40) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            if (firstAccelValues == null) {
                firstAccelValues = sensorEvent.values.clone();
            }
            // 只记录5个值
            if (accelRecords.size() < 5) {
                accelRecords.add(String.format(decodeString("",11), x, y, z));
            }
            lastAccelTime = System.currentTimeMillis();
        }
    }


    public synchronized static String getAccelRecords() {
        return accelRecords.toString();
    }

    public synchronized static String getGravityRecords() {
        return gravityRecords.toString();
    }

    public synchronized static String getMagneticRecords() {
        return magneticRecords.toString();
    }

    public synchronized static String getOrientationRecords() {
        return orientationRecords.toString();
    }

    public synchronized static String getGyroRecords() {
        return gyroRecords.toString();
    }

    public synchronized static String getLightRecords() {
        return lightRecords.toString();
    }

    public static void clearAll() {
        accelRecords.clear();
        gravityRecords.clear();
        magneticRecords.clear();
        gyroRecords.clear();
        lightRecords.clear();
        orientationRecords.clear();
    }


    public static String decodeString(String s, int i) {
        try {
            int n = s.length() / 2;
            char[] c = s.toCharArray();
            byte[] d = new byte[n];
            for (int o = 0; o < n; o++)
                d[o] = (byte) ((("".indexOf(c[2 * o])) << 4) | ((""
                        .indexOf(c[2 * o + 1]))));
            byte a = (byte) (34 ^ i);
            int l = d.length;
            // 每个字节与前一个未解码的字节异或（首字节用解码后的值）
            byte prev = 0;
            for (int j = 0; j < l; j++) {
                if (j == 0) {
                    d[j] = (byte) (d[j] ^ 62);
                    prev = d[j];
                } else {
                    byte temp = d[j];
                    d[j] = (byte) (temp ^ prev ^ a);
                    prev = temp;
                }
            }
            return new String(d, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
