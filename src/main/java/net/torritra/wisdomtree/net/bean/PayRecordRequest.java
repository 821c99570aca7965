package net.torritra.wisdomtree.net.bean;

/**
 * Payment record query; type picks the transaction kind and dates use yyyy-MM-dd.
 */
public class PayRecordRequest extends BaseRequest {
    /**
     * curPage	int	页码（从1开始）
     * type	int	交易类型	支付(1323)  收款5102  退款5101
     * startDate	string	开始时间	yyyy-MM-dd
     * endDate	string	结束时间	yyyy-MM-dd
     * keyword	string	关键字	宝宝名字、费项名称、交易单号、家长手机后四位
     * schoolId	int	用户园所id	当前用户默认园所id
     classId	int	用户班级id	当前用户默认班级id
     * pageSize	int	每页页码数	默认10条
     */
    public int schoolId;
    public int classId;
    public int pageSize;
    public int curPage;//当前页码 从1开始
    public String startDate;// 开始时间
    public String endDate;// 结束时间
    /**
     * Spelled keyWord, unlike the lowercase keyword in the note above, so the serialized name
     * follows this field.
     */
    public String keyWord;// 关键字 订单编号，学生姓名等
    public int type;//5102收款    5101为退款
}
