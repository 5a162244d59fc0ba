/*
 * Empty subclass of the JPush JCommonService that inherits all of its behaviour unchanged.
 */
package cn.com.quarinix.agrinews.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
