/*
 * Sets access privileges and per-category prices for a works. On success it posts a
 * WorksChangedEvent with the id from the reply. Privilege strings and worksId are written directly
 * on req, while prices go through setPrice, which keeps a map and rebuilds priceSet on each call.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.event.WorksChangedEvent;
import com.telmerex.winsharemusic.network.dataType.Works;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CmdWorksPrivilegeSet extends BaseCmd<CmdWorksPrivilegeSet.Res> {
    public Req req = new Req();

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String musicListenPrivileges;
        public String lyricPrivileges;
        public String composeListenPrivileges;
        /**
         * Holds each price already formatted. A second call with the same categoryId replaces the
         * earlier price.
         */
        private HashMap<String, String> priceMap = new HashMap<>();
        public String worksId;
        public String priceSet;

        public Req() {
            super("telmerex.works.privilegeSet");
        }

        public void setPrice(String categoryId, float price) {
            // Locale.US keeps a dot as the decimal separator and two decimals, so 1 becomes "1.00"
            // and 2.5 becomes "2.50".
            priceMap.put(categoryId, String.format(Locale.US, "%.2f", price));

            StringBuilder sb = new StringBuilder();
            // HashMap iteration order is not fixed, so with categories a and b the string may be
            // "a:1.00,b:2.50" or the reverse.
            for (Map.Entry<String, String> entry : priceMap.entrySet()) {
                // A comma goes before every entry except the first.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(entry.getKey()).append(":").append(entry.getValue());
            }
            // priceSet is replaced whole on every call, so a value assigned directly to it is lost
            // on the next setPrice.
            priceSet = sb.toString();
        }
    }

    public static class Res extends BaseResponse {
        public Result result;

        @Override
        public void doOnSuccess() {
            EventBus.getDefault().post(new WorksChangedEvent(result.works.worksId));
        }
    }

    public static class Result {
        public Works works;
    }
}
