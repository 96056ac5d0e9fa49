package com.ralretix.model;

/** A listed company's profile, as the company info response returns it. */
public class CompanyInfoModel {
}
