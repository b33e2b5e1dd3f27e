package com.brivotia.fruit.function.tuan;

import com.brivotia.fruit.common.BaseActivity;

public class PayTuanActivity extends BaseActivity {
}
