/*
 * Loads the tab list from the raw tab_config resource, decoding it as UTF-8 and mapping it onto
 * TabConfig with Gson. Each call reopens and reparses the resource. It needs VoteApplication's
 * instance to be set already.
 */
package com.neusoft.tvmate.provider;

import com.google.gson.Gson;
import com.neusoft.sihuitvmate.R;
import com.neusoft.tvmate.VoteApplication;
import com.neusoft.tvmate.bean.TabConfig;

import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class ChannelProvider {

    public TabConfig getTabConfig() {
        return new Gson().fromJson(new InputStreamReader(VoteApplication.getInstance().getResources()
                .openRawResource(R.raw.tab_config), Charset.forName("UTF-8")), TabConfig.class);
    }
}
