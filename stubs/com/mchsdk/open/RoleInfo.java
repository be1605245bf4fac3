// Stand-in for the channel SDK's role data: it keeps the fields it is handed, in order, for the log.
package com.mchsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setServerId(String value) { fields.put("serverId", value); }
    public void setServerName(String value) { fields.put("serverName", value); }
    public void setRoleName(String value) { fields.put("roleName", value); }
    public void setRoleId(String value) { fields.put("roleId", value); }
    public void setRoleLevel(String value) { fields.put("roleLevel", value); }
    public void setRoleCombat(String value) { fields.put("roleCombat", value); }
    public void setPlayerReserve(String value) { fields.put("playerReserve", value); }

    @Override
    public String toString() { return fields.toString(); }
}
