package com.velvito.stonemall.city;
public class CharacterParser { }
