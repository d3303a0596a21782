package cn.com.talvevo.pki.toolkit;

import java.util.List;

/**
 * License加载或校验失败时抛出的异常
 * 
 * 
 */
public class LicenseVerifiyException extends Exception
{
	/**
	* 序列版本号.
	*/
	private static final long serialVersionUID = 6108997335034591156L;
	/** 错误码. */
	protected String errCode = null;

	/** 错误描述. */
	protected String errDesc = null;


	/**
	 * 异常的历史记录. 标识了该异常原来抛出的异常的引用
	 */
	protected Exception history = null;

	/**
	 * 附加错误信息
	 */
	protected String errDescEx = null;
	
	/**
	* 机器限制码列表
	*/
	protected List<String> codeList = null;

	

	/**
	 * Codes starting 8501 mark failures while reading the license. Codes starting 8502 mark
	 * failures while verifying it against this machine.
	 */
	public static final String FILE_LOAD_ERROR = "85010001";

	public static final String FILE_LOAD_ERROR_DETAIL = " License LOADING err: Loading the license file is failed ! ";

	public static final String Lic_SOFTNAME_ERROR = "85010002";

	public static final String  Lic_SOFTNAME_ERROR_DETAIL = " License LOADING err: Reading the softname of the license is failed ! ";

	public static final String Lic_CODE_ERROR = "85010003";
	
	public static final String Lic_CODE_ERROR_DETAIL = " License LOADING err: Reading the limitative code of the license is failed ! ";
	
	public static final String Lic_DATE_ERROR = "85010004";
	
	public static final String Lic_DATE_ERROR_DETAIL = " License LOADING err: Reading the expiry date of the license is failed ! ";

	public static final String Verify_SOFTNAME_ERROR = "85020001";

	public static final String Verify_SOFTNAME_ERROR_DETAIL = " License Verifying err: Softname of the license is not RATK,Please use the correct license file ! ";

	public static final String GET_LOCAL_CODE_ERROR = "85020003";

	public static final String GET_LOCAL_CODE_ERROR_DETAIL = " License Verifying err:Get machine limitative code error,please check machine network configuration! ";

	public static final String Verify_CODE_ERROR = "85020002";

	public static final String  Verify_CODE_ERROR_DETAIL = " License Verifying err: License file error,the limitative code is wrong, please use the correct license file !  ";

	public static final String Lic_DATE_IS_OVERDUE = "85020004";
	
	public static final String  Lic_DATE_IS_OVERDUE_DETAIL = " License Verifying err: The license file has expired ,Please use the correct license file ! ";

	

	/**
	 * 构造器.
	 * 
	 * @param _errCode
	 *            错误码
	 */
	public LicenseVerifiyException(String _errCode)
	{
		super();
		this.errCode = _errCode;
	}

	/**
	 * 构造器.
	 * 
	 * @param _errCode 错误码
	 * @param _history 异常的历史记录
	 */
	public LicenseVerifiyException(String _errCode, Exception _history)
	{
		super();
		this.errCode = _errCode;
		this.history = _history;
	}

	/**
	 * 构造器.
	 * 
	 * @param _errCode 错误码
	 * @param _errDesc 错误信息
	 */
	public LicenseVerifiyException(String _errCode, String _errDesc)
	{
		super();
		this.errCode = _errCode;
		this.errDesc = _errDesc;
	}

	/**
	 * 构造器.
	 * 
	 * @param _errCode 错误码
	 * @param _errDesc 错误信息
	 * @param _history 异常的历史记录
	 */
	public LicenseVerifiyException(String _errCode, String _errDesc,
			Exception _history)
	{
		super();
		this.errCode = _errCode;
		this.errDesc = _errDesc;
		this.history = _history;
	}

	/**
	 * This constructor is used for a code mismatch. The list holds the machine codes computed
	 * locally.
	 */
	public LicenseVerifiyException(String _errCode, String _errDesc,List<String> _codeList)
	{
		super();
		this.errCode = _errCode;
		this.errDesc = _errDesc;
		this.codeList = _codeList;
	}
	
	/**
	 * 获得错误码.
	 * 
	 * @return 错误码
	 */
	public String getErrCode()
	{
		return this.errCode;
	}

	/**
	 * 获得错误信息.
	 * 
	 * @return 错误信息
	 */
	public String getErrDesc()
	{
		return errDesc;
	}

	/**
	 * 获得历史记录
	 * 
	 * @return 历史记录
	 */
	public Exception getHistory()
	{
		return history;
	}


	/**
	* @return the codeList
	*/
	public List<String> getCodeList()
	{
		return codeList;
	}

	/**
	 * 打印所有错误信息.
	 * 
	 * @return 所有错误信息
	 */
	public String toString()
	{
		StringBuffer exString = new StringBuffer();
		exString.append(errCode + ": ");
		if (errDesc != null)
		{
			// errDesc is tested, but the printed text also includes errDescEx when it is set.
			exString.append(this.getErrDescEx() + "\n");
		}
		if (history != null)
		{
			exString.append(history.toString());
		}

		return exString.toString();
	}

	/**
	 * 增加异常的描述
	 * 
	 * @param msg
	 *            描述异常信息
	 */
	public void appendMsg(String msg)
	{
		// This replaces any earlier appended text rather than adding to it.
		errDescEx = msg;
	}

	/**
	 * The two parts are joined with two spaces, for example "desc  extra". When nothing was
	 * appended, errDesc alone is returned.
	 */
	public String getErrDescEx()
	{
		if (errDescEx == null)
		{
			return errDesc;
		}
		else
		{
			return errDesc + "  " + errDescEx;
		}
	}

	
	/**
	 * 打印异常信息.
	 * @return 错误信息
	 */
	public String getMessage()
	{
		StringBuffer Msg = new StringBuffer(4);
		Msg.append("错误码：");
		Msg.append(errCode);

		Msg.append("  错误信息：");
		// A null errDesc is printed as the text "null".
		Msg.append(errDesc);

		if (errDescEx != null)
		{
			Msg.append("(" + errDescEx + ")");
		}

		return Msg.toString();
	}
}
