package com.brivotia.fruit.function.personal;

import com.brivotia.fruit.common.BaseActivity;

public class PersonalMoneyActivity extends BaseActivity {
}
