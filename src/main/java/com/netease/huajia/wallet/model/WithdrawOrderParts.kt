package com.netease.huajia.wallet.model

// The commission ("project") and goods ("goods") a withdrawable order belongs to, as WithdrawOrder names them; no
// file holds them and no caller reads their fields yet.

class WithdrawProject

class WithdrawProduct
