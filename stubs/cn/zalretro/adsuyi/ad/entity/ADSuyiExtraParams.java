package cn.zalretro.adsuyi.ad.entity;

/**
 * Stand-in for the ADSuyi ad SDK's extra request parameters; the project only passes them on.
 */
public class ADSuyiExtraParams {
}
