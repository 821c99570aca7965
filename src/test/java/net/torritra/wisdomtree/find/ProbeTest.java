package net.torritra.wisdomtree.find;

import android.app.Activity;
import com.torritra.wisdomtree.R;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import backend.BackendServer;

@RunWith(AppRunner.class)
public class ProbeTest {
    @Test
    public void parse() throws Exception {
        Object o = new com.google.gson.Gson().fromJson("{\"code\":\"0\",\"data\":{\"historyUrl\":\"h\",\"surveyInfoUrl\":\"s\",\"listVo\":{\"list\":[],\"hasMore\":0}}}", net.torritra.wisdomtree.parent.common.bean.ChildAssessmentResult.class);
        System.out.println("PROBE0 " + o);
        Object o2 = net.torritra.wisdomtree.net.JsonHelper.getInstance().parseResponse(null, "{\"code\":\"0\",\"data\":{\"historyUrl\":\"h\",\"surveyInfoUrl\":\"s\",\"listVo\":{\"list\":[],\"hasMore\":0}}}", net.torritra.wisdomtree.parent.common.bean.ChildAssessmentResult.class, false, "x");
        System.out.println("PROBE0 " + o2);
    }

    @Test
    public void probe() {
        AppDriver driver = new AppDriver();
        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.visibleText(main).contains("成长测评"), 3000);
        int n = BackendServer.get().state().log.size();
        net.torritra.wisdomtree.net.config.AppConfig.logEnabled = true;
        driver.tapText(main.getWindow().getDecorView(), "成长测评");
        Activity a = driver.follow();
        driver.await(() -> false, 2000);
        System.out.println("PROBE1 " + a + " " + AppDriver.visibleText(a));
        for (String l : BackendServer.get().state().log.subList(n, BackendServer.get().state().log.size())) System.out.println("PLOG " + l);
        for (net.torritra.wisdomtree.net.bean.LogBean l : net.torritra.wisdomtree.net.bean.LogUtils.logList) System.out.println("ALOG " + l.requesturl + " " + l.backMessage);
        driver.close(a);
        n = BackendServer.get().state().log.size();
        driver.tapText(main.getWindow().getDecorView(), "附近幼儿园");
        Activity b = driver.follow();
        driver.await(() -> false, 2000);
        System.out.println("PROBE2 " + b + " " + AppDriver.visibleText(b));
        for (String l : BackendServer.get().state().log.subList(n, BackendServer.get().state().log.size())) System.out.println("PLOG " + l);
    }
}
