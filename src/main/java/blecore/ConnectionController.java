package blecore;

import java.util.LinkedHashMap;
import java.util.Map;

/** The connections by mac: pending until the LED service is found, then active. */
public class ConnectionController {
    public final Map<String, BleConnection> activeConnections = new LinkedHashMap<>();
    public final Map<String, BleConnection> pendingConnections = new LinkedHashMap<>();
}
