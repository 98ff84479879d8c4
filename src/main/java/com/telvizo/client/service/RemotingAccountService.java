/*
 * Static calls that manage academic tags and profile experience entries. Each one calls
 * ServiceUtils.request with an HTTP method, a relative path, an error message, the expected RPC
 * wrapper class and optional name-value parameters. The result is unwrapped into its payload, a
 * success flag or the raw message, giving null or false when the request returns null.
 */
package com.telvizo.client.service;

import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.beans.rpc.RPCList;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.beans.rpc.RPCObject;
import com.telvizo.client.enums.RequestTypes;
import com.telvizo.client.util.ServiceUtils;

import java.util.List;

public class RemotingAccountService extends RemotingAbstractService {
    public static List<String> getAllAcademicTagList() {
        final RPCStringList result = ServiceUtils.request(RequestTypes.GET, "tag/academic", "获取学术标签出错", RPCStringList.class);
        return result == null ? null : result.getResult();
    }

    public static boolean addAcademicTagList(final List<String> tagList) {
        final RPCMessage result = ServiceUtils.request(RequestTypes.POST, "user/profile/tag/academic/add", "添加学术标签出错", RPCStringList
                .class, "tags", tagList);
        return result != null ? result.isSuccess() : false;
    }

    /**
     * These non-generic subclasses fix the element type, which gives request a concrete class to
     * build.
     */
    public class RPCStringList extends RPCList<String> {

    }

    public class RPCExperience extends RPCObject<Experience> {

    }

    public static Experience addExperience(final Experience experience) {
        final RPCExperience result = ServiceUtils.request(RequestTypes.POST, "user/profile/experience", "添加个人经历出错", RPCExperience
                .class, "experience", experience);
        return result == null ? null : result.getResult();
    }

    public static Experience updateExperience(final Experience experience) {
        // An update needs an existing id, so a null entry or an id of zero or below returns null
        // without a request. Otherwise the id is appended to the path, so id 7 gives
        // user/profile/experience/7.
        if (experience == null || experience.getId() <= 0) return null;
        final RPCExperience result = ServiceUtils.request(RequestTypes.PUT, "user/profile/experience/" +
                experience
                        .getId(), "更新个人经历出错", RPCExperience.class, "experience", experience);
        return result == null ? null : result.getResult();
    }

    public static RPCMessage deleteExperience(final long experience_id) {
        // Ids of zero or below are rejected with null before any request is sent.
        if (experience_id == 0L || experience_id < 0) return null;
        return ServiceUtils.request(RequestTypes.DELETE, "user/profile/experience/" + experience_id, "更新个人经历出错", RPCMessage.class);
    }
}
