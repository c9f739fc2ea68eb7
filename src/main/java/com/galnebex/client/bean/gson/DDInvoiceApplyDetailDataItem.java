package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDInvoiceApplyDetailDataItem implements Serializable {
}
