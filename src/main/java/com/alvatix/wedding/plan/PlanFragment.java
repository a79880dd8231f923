/*
 * Declares a plan fragment that adds nothing to BaseFragment.
 */
package com.alvatix.wedding.plan;

import com.alvatix.wedding.BaseFragment;

public class PlanFragment extends BaseFragment{

}
