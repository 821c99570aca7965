package net.torritra.wisdomtree.core.im.mute;

import android.content.Context;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.im.bean.GroupMemListResult;
import net.torritra.wisdomtree.core.im.bean.MsgMuteResult;
import net.torritra.wisdomtree.core.im.bean.MsgOperaRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class MuteManager2{

    public interface MuteCallback{
        void onMuteResult(String username,boolean mute);
        void onMuteError(boolean mute);
    }

    private Context context;

    public MuteManager2(Context context) {
        this.context = context;
    }

    private MuteCallback callback;

    public void setCallback(MuteCallback callback) {
        this.callback = callback;
    }

    // Guards against sending a second mute/unmute request while one is pending
    private boolean idle = true;
    
    public void muteMember(int fromUserId,String groupId,String toUserId,int time){
        MsgOperaRequest request = new MsgOperaRequest();
        request.userId = fromUserId;
        request.groupId = groupId;
        request.username = toUserId;
        request.classId = time;
        if (idle) {
            idle = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.MUTE_MEMBER, request, MsgMuteResult.class, new ResponseCallback<MsgMuteResult>() {
                @Override
                public void onSuccess(MsgMuteResult data) throws Exception {
                    idle = true;
                    if (data!= null && data.data != null && data.data.status == 1 && callback != null) {
                        callback.onMuteResult(data.data.errMsg, true);
                    } else if (callback != null) {
                        callback.onMuteError(false);
                    }
                }
                @Override
                public void onFailure(int errorType, Object msg) {
                    idle = true;
                    if (callback != null) {
                        callback.onMuteError(false);
                    }
                }
            });
        }
    }

    public void unmuteMember(int fromUserId,String groupId,String toUserId){
        MsgOperaRequest request = new MsgOperaRequest();
        request.userId = fromUserId;
        request.groupId = groupId;
        request.username = toUserId;
        if (idle) {
            idle = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.UNMUTE_MEMBER, request, MsgMuteResult.class, new ResponseCallback<MsgMuteResult>() {
                @Override
                public void onSuccess(MsgMuteResult data) throws Exception {
                    idle = true;
                    if (data!= null && data.data != null && data.data.status == 1 && callback != null) {
                        callback.onMuteResult(data.data.errMsg, false);
                    } else if (callback != null) {
                        callback.onMuteError(true);
                    }
                }
                @Override
                public void onFailure(int errorType, Object msg) {
                    idle = true;
                    if (callback != null) {
                        callback.onMuteError(true);
                    }
                }
            });
        }
    }


    public void getGroupMembers(int classId,String groupId,int userType,int muted, ResponseCallback<GroupMemListResult> callback){
        MsgOperaRequest request = new MsgOperaRequest();
        request.userId = App.getUserInfo().user_id;
        request.groupId = groupId;
        request.classId = classId;
        request.userType = userType;
        request.mute = muted;
        HttpRequester.getInstance().sendJson(context,ApiUrls.GROUP_MEMBER_LIST,request,GroupMemListResult.class,callback);
    }
}
