package cn.com.talvevo.pki.web.ca.console.system.maintenance.entity;

import java.util.Map;

/**
 * 一个补丁: 编号、名称、本地路径、状态、大小、版本、补丁文件.
 */
public class PatchEntity {

	/** 补丁编号 */
	private String id;

	/** 补丁名称 */
	private String name;

	/** 下载后的本地路径 */
	private String path;

	/** 状态 */
	private String state;

	/** 文件大小 */
	private String size;

	/** 版本 */
	private String version;

	/** 补丁文件 */
	private String content;

	/**
	 * No-argument constructor for building the entity field by field.
	 */
	public PatchEntity() {
	}

	/**
	 * 由补丁列表中的一项(属性名 -> 值)构造
	 */
	public PatchEntity(Map<String, String> map) {
		// A missing key leaves its field null. A null map throws NullPointerException.
		this.id = map.get("id");
		this.name = map.get("name");
		this.path = map.get("path");
		this.state = map.get("state");
		this.size = map.get("size");
		this.version = map.get("version");
		this.content = map.get("content");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
