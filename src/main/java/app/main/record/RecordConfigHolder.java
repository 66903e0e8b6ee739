package app.main.record;

import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;

import java.util.List;

/**
 * Holds the record screen's loaded configs: the Simplify.Encode and Record lists and the
 * channel-0 entry of each that the screen edits and saves.
 */
public class RecordConfigHolder {
    public HandleConfigData handleConfigData;
    public List<SimplifyEncodeBean> simplifyList;
    public SimplifyEncodeBean simplifyConfig;
    public List<RecordParamBean> recordList;
    public RecordParamBean recordConfig;
}
