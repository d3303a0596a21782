package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 增加计划任务响应类
 */
public class AddTaskscheduleResponse extends Response {

}
