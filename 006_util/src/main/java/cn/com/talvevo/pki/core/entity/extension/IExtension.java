package cn.com.talvevo.pki.core.entity.extension;

/**
 * 证书扩展项的取值. 标准扩展项的OID与名称固定; 自定义扩展项(SelfDefExtImpl)由模板给出.
 */
public interface IExtension {

	/**
	 * ExtenSet.getExten matches on both the OID and the name. Either may be null for a
	 * SelfDefExtImpl.
	 */
	public String getOID();

	public String getName();
}
