/*
 * Stand-in server endpoints of the start path (see StubServer): the splash ad.
 */
package server;

import java.util.List;
import java.util.Map;

public class StartApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        // Splash ad of the user's project: {status:100, data:{url, pic_url, isurl}}; none → status 0.
        s.on("apidea/Other", "OpenImg", req -> {
            List<Map<String, Object>> ads = s.store.find("start_ads", Store.eq("project_id", req.param("project_id")));
            if (ads.isEmpty()) {
                return Store.status(0, "no ad", null);
            }
            Map<String, Object> ad = ads.get(0);
            return Store.status(100, "ok", Store.map("url", ad.get("url"), "pic_url", s.url() + ad.get("pic_path"),
                    "isurl", ad.get("isurl")));
        });
    }
}
