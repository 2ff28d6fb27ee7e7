/* Stand-in of the host platform: the relations between orgs that the host's part records, by view types. */
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgUnitServiceHelper {
    private static final Map<String, List<Long>> RELATIONS = new HashMap<>();

    public static void addRelation(String fromViewType, String toViewType, Long orgId, List<Long> toOrgIds) {
        RELATIONS.put(fromViewType + "/" + toViewType + "/" + orgId, toOrgIds);
    }

    /** The orgs related to orgId for the two view types; an empty list when none. */
    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long orgId) {
        return new ArrayList<>(RELATIONS.getOrDefault(fromViewType + "/" + toViewType + "/" + orgId, List.of()));
    }
}
