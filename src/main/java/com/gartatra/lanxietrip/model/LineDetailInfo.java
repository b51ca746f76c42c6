package com.gartatra.lanxietrip.model;

import java.io.Serializable;

/**
 * 
 * 路书/线路详情包含数据Info
 *
 */
public class LineDetailInfo implements Serializable {

}
