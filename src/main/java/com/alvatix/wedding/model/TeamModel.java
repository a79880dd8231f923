package com.alvatix.wedding.model;

public class TeamModel extends TeamModel2 {
}
