#!/usr/bin/env python3
"""Writes stubs/assets/u2netp.onnx: a STAND-IN for the U²-Netp background-removal model, which
can't be had here. Same interface as the real model: input float[1,3,320,320] (NCHW, ImageNet-
normalised RGB, as ml/BitmapPreprocessor makes it), output float[1,1,320,320] in 0..1.
It computes the mask from the pixels: a pixel darker than a white background counts as
foreground (sigmoid(GAIN * (THRESHOLD - mean of the three normalised channels))).
The ONNX protobuf is written by hand (no onnx package is needed). Run: python3 stubs/make_u2netp_standin.py
"""
import os
import struct

THRESHOLD = 2.0  # normalised channel mean; white is about 2.44, mid grey about 0.1
GAIN = 8.0


def varint(n):
    out = b''
    while True:
        b = n & 0x7F
        n >>= 7
        if n:
            out += bytes([b | 0x80])
        else:
            return out + bytes([b])


def field(num, wire, payload):
    key = varint(num << 3 | wire)
    if wire == 0:
        return key + varint(payload)
    if wire == 5:
        return key + payload
    return key + varint(len(payload)) + payload  # length-delimited


def string_field(num, text):
    return field(num, 2, text.encode())


def msg(num, *parts):
    return field(num, 2, b''.join(parts))


def shape(*dims):  # TypeProto.tensor_type(elem_type FLOAT, shape)
    return msg(1, field(1, 0, 1), msg(2, *[msg(1, field(1, 0, d)) for d in dims]))


def value_info(num, name, *dims):
    return msg(num, string_field(1, name), msg(2, shape(*dims)))


def scalar(name, value):  # TensorProto: data_type FLOAT, float_data, name
    return msg(5, field(2, 0, 1), field(4, 2, struct.pack('<f', value)), string_field(8, name))


def node(op, inputs, outputs, *attrs):
    return msg(1, *[string_field(1, i) for i in inputs], *[string_field(2, o) for o in outputs], string_field(3, op.lower()), string_field(4, op), *attrs)


graph = msg(
    7,
    node('ReduceMean', ['input'], ['mean'],
         msg(5, string_field(1, 'axes'), field(8, 0, 1), field(20, 0, 7)),
         msg(5, string_field(1, 'keepdims'), field(3, 0, 1), field(20, 0, 2))),
    node('Sub', ['threshold', 'mean'], ['diff']),
    node('Mul', ['diff', 'gain'], ['logit']),
    node('Sigmoid', ['logit'], ['mask']),
    string_field(2, 'u2netp_standin'),
    scalar('threshold', THRESHOLD),
    scalar('gain', GAIN),
    value_info(11, 'input', 1, 3, 320, 320),
    value_info(12, 'mask', 1, 1, 320, 320),
)
model = field(1, 0, 8) + string_field(2, 'welbeno-wardrobe stubs') + graph + msg(8, string_field(1, ''), field(2, 0, 13))
path = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'assets', 'u2netp.onnx')
with open(path, 'wb') as f:
    f.write(model)
print(path, len(model), 'bytes')
