/*
 * Adds a target uri and a service name to the form parameters of a coded JSON request, and lets a
 * subclass replace the request address.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import com.belrefen.util.callback.TaskCallback;

/**
 * 新的请求格式
 *
 */
public abstract class ServiceRequest extends CodedJsonRequest {


	public ServiceRequest(TaskCallback callback, short code) {
		super(callback, code);
	}

	public ServiceRequest(TaskCallback callback) {
		super(callback);
	}

	/**
	 * 获取uri参数
	 */
	protected abstract String enqueueGet();

	@Override
	protected Map<String, String> buildParams() {
		// newRequestBuilder and getServiceName are each called twice, so they must return the same
		// value each time. uri and service are put last and overwrite form keys with the same
		// names.
		if ( newRequestBuilder() != null ) {
			url = newRequestBuilder();
		}
		Map<String, String> params = enqueueForm();
		if ( params == null ) {
			params = new ArrayMap<>();
		}
		params.put( "uri", enqueueGet() );
		params.put("service",getServiceName() ==null?"sparta":getServiceName() );
		return params;
	}

	/**
	 * 获取POST请求数据
	 */
	protected abstract Map<String, String> enqueueForm();

	/**
	 * 获取接口地址
	 *
	 * 返回null时不修改地址
	 */
	protected abstract String newRequestBuilder();

	/**
	 * 返回null时使用"sparta"
	 */
	protected abstract String getServiceName();

}
