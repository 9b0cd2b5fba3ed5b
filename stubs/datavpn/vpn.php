// Stand-in for the VPN server list: countries with OpenVPN configs for loopback addresses only.
[
 {
  "ip": "127.0.0.2",
  "countryShort": "US",
  "score": "100",
  "countryLong": "United States",
  "section": "free",
  "speed": "100",
  "configDatas": [
   "client\ndev tun\nproto udp\nremote 127.0.0.2 1194\nnobind\npersist-key\npersist-tun\n"
  ]
 },
 {
  "ip": "127.0.0.3",
  "countryShort": "JP",
  "score": "100",
  "countryLong": "Japan",
  "section": "free",
  "speed": "100",
  "configDatas": [
   "client\ndev tun\nproto udp\nremote 127.0.0.3 1194\nnobind\npersist-key\npersist-tun\n"
  ]
 },
 {
  "ip": "127.0.0.4",
  "countryShort": "SG",
  "score": "100",
  "countryLong": "Singapore",
  "section": "free",
  "speed": "100",
  "configDatas": [
   "client\ndev tun\nproto udp\nremote 127.0.0.4 1194\nnobind\npersist-key\npersist-tun\n"
  ]
 }
]
