package com.alvatix.wedding.model;

public class TeamModel3 extends TeamModel2 {
}
