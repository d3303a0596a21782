/*
 * Struts2 action that stores the update-center address and auto-upgrade schedule, then registers
 * this server with that center. execute tests the connection first, so an unreachable address
 * saves nothing. It then writes the config through PatchCenterConfigUtil, calls registerServer,
 * and finally starts or stops the PatchListTimerTask timer to match isauto.
 */
package cn.com.talvevo.pki.web.ca.console.patchcenter.client.action;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdateCenterClient;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.ConnectEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchCenterConfigEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.timer.TimerFactory;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;

import com.opensymphony.xwork2.ActionSupport;

public class SaveAndRegisterServerAction extends ActionSupport {

	private static final long serialVersionUID = 111543711431325532L;
	private String ip;
	private String port;
	private String isauto;// 自动升级标志 true 是，false 否
	private String periodType;// 升级周期类型
	private String period;// 升级周期
	private String startTime;// 开始时间
	private String msg;

	@Override
	public String execute() {
		try {
			UpdateCenterClient ucc = new UpdateCenterClient();
			// Integer.parseInt throws NumberFormatException on a null or non-numeric port. The
			// catch below handles it, and execution stops before any config is written.
			ucc.testCon(ip, Integer.parseInt(port));

			PatchCenterConfigEntity configEntity = new PatchCenterConfigEntity();
			ConnectEntity updateCenter = new ConnectEntity();
			updateCenter.setIp(ip);
			updateCenter.setPort(Integer.parseInt(port));
			configEntity.setUpdateCenter(updateCenter);

			configEntity.setIsauto(isauto);
			configEntity.setPeriod(period);
			configEntity.setPeriodType(periodType);
			configEntity.setStartTime(startTime);
			configEntity.setIsSaved("true");
			// The config is stored before registering, so a registration failure leaves the new
			// address and schedule saved but still returns ERROR.
			PatchCenterConfigUtil.getInstance().setConfig(configEntity);
			ucc.registerServer(); 
			
			// The exact value "true" starts the periodic timer with the bound schedule strings;
			// any other value, including null, stops it.
			if ("true".equals(isauto)) {
				TimerFactory.getBaseTimer("PatchListTimerTask").go("PatchListTimerTask",
						periodType, period, startTime);// 定期获取服务器补丁列表
			} else {
				TimerFactory.stopTimer("PatchListTimerTask");
			}

			this.setMsg(" 保存并注册服务信息成功");
			return SUCCESS;
		} catch (Exception e) {
			this.setMsg(" 保存并注册服务信息失败，原因：" + e.getMessage());
			return ERROR;
		} catch (Throwable e) {
			this.setMsg(" 保存并注册服务信息失败，原因：" + e.getMessage());
			return ERROR;
		}
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getIsauto() {
		return isauto;
	}

	public void setIsauto(String isauto) {
		this.isauto = isauto;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
