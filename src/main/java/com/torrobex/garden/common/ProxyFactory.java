/*
 * Wraps a target object in a JDK dynamic proxy that surrounds each interface call with online
 * tracking and response decoration. Before the call it marks an offline gardener online and writes
 * a cache key of the uid plus "%#%online%#%", which ExpireThread later finds to mark the gardener
 * offline again. After the call it flags new notices in the response and fills a default for the
 * extra return field. Both steps read the shared TimingAcquisition.gardenerMap.
 */
package com.torrobex.garden.common;

import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.springframework.util.StringUtils;

import static com.torrobex.garden.common.Constants.*;

/**
 * 动态代理用于判断是否存在新消息提醒
 */
public class ProxyFactory {

    /**
     * Read from YAML when the factory is built and parsed on each call; a non-numeric value makes
     * every proxied call fail with NumberFormatException.
     */
    String offlineTime = YamlUtil.getValueByKey("offlineTime");

    //维护一个目标对象
    private Object target;

    public ProxyFactory(Object target) {
        this.target = target;
    }

    //给目标对象生成一个代理对象
    public Object getProxyInstance(){
        // Only interfaces the target's class declares directly are proxied, so callers must cast
        // the result to one of them.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Every proxied method must take an OperationRequest first; for a method with no
                // parameters args is null.
                OperationRequest request = (OperationRequest) args[0];
                GardenerDto gardener = TimingAcquisition.gardenerMap.get(request.getUid());
                // The uid must already be in gardenerMap, otherwise getStatus throws
                // NullPointerException.
                if (gardener.getStatus() == OFFLINE){
                    statusUpdate(request.getUid());
                }

                //执行行为之前添加缓存,使用过期删除时间作为过期时间
                // 添加uid%#%online%#%代表在线状态
                String uniqueUid = request.getUid() + "%#%online%#%";
                CacheUtil.put(uniqueUid,"", Long.parseLong(offlineTime));

                //系统行为
                Object result;
                try {
                    result = method.invoke(target,args);
                } catch (InvocationTargetException e) {
                    // Rethrows the target's own exception instead of the reflection wrapper.
                    throw e.getTargetException();
                }
                // The target method must return a CommonResponse; a response with null data skips
                // both additions below.
                CommonResponse commonResponse = (CommonResponse)result;
                //参数增加修改
                if (!StringUtils.isEmpty(commonResponse.getData())){
                    //消息提醒
                    if (checkNewMessage(request.getUid())){
                        commonResponse.getData().getVars().set消息提醒("1");
                    }

                    //后台附加返回
                    if (StringUtils.isEmpty(commonResponse.getData().getVars().get后台附加返回())){
                        commonResponse.getData().getVars().set后台附加返回("无效返回");
                    }
                }
                System.out.println("增加参数返回,var:"+result);
                return result;
            }
        });
    }

    /**
     * 玩家状态更新为在线
     * @param uid
     */
    public void statusUpdate(String uid){
        // Does nothing when the uid has no gardener.
        if (!StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))){
            TimingAcquisition.gardenerMap.get(uid).setStatus(ONLINE);
        }
    }

    /**
     * 检查园丁简报数量并返回是否有新消息，有则返回true
     * @param uid
     * @return
     */
    public boolean checkNewMessage(String uid){
        // Returns true at the first entry whose count is above zero and whose key is one of the
        // five notice kinds; for example {task=0, message=2} gives true, while {task=0, other=5}
        // gives false.
        boolean result = false;
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        Map<String,Integer> notice = gardener.getNotice();
        for (Map.Entry<String,Integer> entry : notice.entrySet()){
            if (entry.getValue() <= 0){
                continue;
            }else {
                if (ADD_FRIEND_NOTICE.equals(entry.getKey())){
                    result = true;
                    break;
                }else if (MESSAGE_NOTICE.equals(entry.getKey())){
                    result = true;
                    break;
                }else if (STEAL_REPORT_NOTICE.equals(entry.getKey())){
                    result = true;
                    break;
                }else if (HELP_REPORT_NOTICE.equals(entry.getKey())){
                    result = true;
                    break;
                }else if (TASK_NOTICE.equals(entry.getKey())){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
