package com.ralretix.model;

/** A finance info entry, as the finance info list returns it. */
public class FinanceInfoModel {
}
