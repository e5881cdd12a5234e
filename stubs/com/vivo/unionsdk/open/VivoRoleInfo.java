// Stand-in for the vivo union SDK (sign-in and payment): the role data a game reports.
package com.vivo.unionsdk.open;

import java.util.Arrays;

public class VivoRoleInfo {

    private final String[] fields;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serverId, String serverName) {
        fields = new String[] {roleId, roleLevel, roleName, serverId, serverName};
    }

    @Override
    public String toString() {
        return "VivoRoleInfo" + Arrays.toString(fields);
    }
}
