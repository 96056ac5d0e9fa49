package com.ralretix.model;

/** One intraday kline point, as the hour kline list returns it. */
public class HourKlineModel {
}
