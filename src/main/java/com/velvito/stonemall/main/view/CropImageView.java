package com.velvito.stonemall.main.view;
public class CropImageView extends android.view.View { public CropImageView(android.content.Context c){super(c);} }
